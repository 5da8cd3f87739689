/*
 * Callbacks for a broker or a tag being changed, each passed by name.
 */
package cz.mitavik.mqtt.impl.listeners;

public interface TagDefListener {
    public void brokerChanged(String brokerName);

    public void tagChanged(String tagName);
}
