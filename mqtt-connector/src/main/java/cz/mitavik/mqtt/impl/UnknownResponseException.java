/*
 * Declares a checked exception with no fields, constructors or message of its own.
 */
package cz.mitavik.mqtt.impl;

public class UnknownResponseException
    extends Exception {
}
