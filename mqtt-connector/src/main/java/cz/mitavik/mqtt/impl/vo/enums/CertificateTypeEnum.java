/*
 * Three certificate kinds as constants, with no fields or methods.
 */
package cz.mitavik.mqtt.impl.vo.enums;

public enum CertificateTypeEnum
{
  CA_SIGNED_SERVER_CERTIFICATE,
  CA_CERTIFICATE_ONLY,
  CLIENT_CERTIFICATE
}
