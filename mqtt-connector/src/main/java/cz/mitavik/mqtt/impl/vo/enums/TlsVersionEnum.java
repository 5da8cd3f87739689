/*
 * Six TLS/SSL version choices; HIGHEST_POSSIBLE is declared first, so its ordinal is 0.
 */
package cz.mitavik.mqtt.impl.vo.enums;

public enum TlsVersionEnum
{
  HIGHEST_POSSIBLE,
  TLS_1_2,
  TLS_1_1,
  TLS_1_0,
  SSL_3_0,
  SSL_2_3
}
