/*
 * Lets the user choose which of twelve Cartesian values are flagged in a CartesianInfoPublishFlag.
 * Six are x, y, z, rx, ry and rz, and six are the matching tcpOffset values. Each value has one
 * checkbox in a single column. populateData copies an existing flag object into the boxes, getData
 * builds a new one from them, and selectAll sets every box at once. The boxes are the only state
 * the panel holds and no listeners are attached, so the flag object is only updated when a caller
 * reads getData.
 */
package cz.mitavik.mqtt.impl.installationNode.diagnosticTab;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.vo.urclient.CartesianInfoPublishFlag;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CartesianInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Each checkbox field pairs with the CartesianInfoPublishFlag field of the same name without
     * the CheckBox suffix. A box added here also needs a line in populateData, getData and
     * selectAll.
     */
    private JCheckBox xCheckBox;
    private JCheckBox yCheckBox;
    private JCheckBox zCheckBox;
    private JCheckBox rxCheckBox;
    private JCheckBox ryCheckBox;
    private JCheckBox rzCheckBox;
    private JCheckBox tcpOffsetXCheckBox;
    private JCheckBox tcpOffsetYCheckBox;
    private JCheckBox tcpOffsetZCheckBox;
    private JCheckBox tcpOffsetRxCheckBox;
    private JCheckBox tcpOffsetRyCheckBox;
    private JCheckBox tcpOffsetRzCheckBox;

    public CartesianInfoPanel(Style style) {
        this.setLayout(new GridBagLayout());

        // Constraints from style, then a west anchor with no fill, so every box keeps its natural
        // size at the left of its row.
        GridBagConstraints c = style.getDefaultConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        xCheckBox = new JCheckBox();
        xCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoX"));
        // The first group, x through rz, takes rows 0 to 5 of column 0.
        c.gridx = 0;
        c.gridy = 0;
        this.add(xCheckBox, c);

        yCheckBox = new JCheckBox();
        yCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoY"));
        c.gridx = 0;
        c.gridy = 1;
        this.add(yCheckBox, c);

        zCheckBox = new JCheckBox();
        zCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoZ"));
        c.gridx = 0;
        c.gridy = 2;
        this.add(zCheckBox, c);

        rxCheckBox = new JCheckBox();
        rxCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoRx"));
        c.gridx = 0;
        c.gridy = 3;
        this.add(rxCheckBox, c);

        ryCheckBox = new JCheckBox();
        ryCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoRy"));
        c.gridx = 0;
        c.gridy = 4;
        this.add(ryCheckBox, c);

        rzCheckBox = new JCheckBox();
        rzCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoRz"));
        c.gridx = 0;
        c.gridy = 5;
        this.add(rzCheckBox, c);

        tcpOffsetXCheckBox = new JCheckBox();
        tcpOffsetXCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoTcpOffsetX"));
        // The tcpOffset group continues straight on in rows 6 to 11 with no gap. Each gridy is a
        // literal, so moving a box means renumbering the rows after it.
        c.gridx = 0;
        c.gridy = 6;
        this.add(tcpOffsetXCheckBox, c);

        tcpOffsetYCheckBox = new JCheckBox();
        tcpOffsetYCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoTcpOffsetY"));
        c.gridx = 0;
        c.gridy = 7;
        this.add(tcpOffsetYCheckBox, c);

        tcpOffsetZCheckBox = new JCheckBox();
        tcpOffsetZCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoTcpOffsetZ"));
        c.gridx = 0;
        c.gridy = 8;
        this.add(tcpOffsetZCheckBox, c);

        tcpOffsetRxCheckBox = new JCheckBox();
        tcpOffsetRxCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoTcpOffsetRx"));
        c.gridx = 0;
        c.gridy = 9;
        this.add(tcpOffsetRxCheckBox, c);

        tcpOffsetRyCheckBox = new JCheckBox();
        tcpOffsetRyCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoTcpOffsetRy"));
        c.gridx = 0;
        c.gridy = 10;
        this.add(tcpOffsetRyCheckBox, c);

        tcpOffsetRzCheckBox = new JCheckBox();
        tcpOffsetRzCheckBox.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("urClientCartesianInfoTcpOffsetRz"));
        c.gridx = 0;
        c.gridy = 11;
        this.add(tcpOffsetRzCheckBox, c);
    }

    /**
     * Copies all twelve booleans into the boxes in field order, so a following getData returns a
     * new object with the same values. A null argument throws NullPointerException at the first
     * field access.
     */
    public void populateData(CartesianInfoPublishFlag data) {
        xCheckBox.setSelected(data.x);
        yCheckBox.setSelected(data.y);
        zCheckBox.setSelected(data.z);
        rxCheckBox.setSelected(data.rx);
        ryCheckBox.setSelected(data.ry);
        rzCheckBox.setSelected(data.rz);
        tcpOffsetXCheckBox.setSelected(data.tcpOffsetX);
        tcpOffsetYCheckBox.setSelected(data.tcpOffsetY);
        tcpOffsetZCheckBox.setSelected(data.tcpOffsetZ);
        tcpOffsetRxCheckBox.setSelected(data.tcpOffsetRx);
        tcpOffsetRyCheckBox.setSelected(data.tcpOffsetRy);
        tcpOffsetRzCheckBox.setSelected(data.tcpOffsetRz);
    }

    public CartesianInfoPublishFlag getData() {
        // A new object for every call, so the caller owns it and later checkbox edits do not
        // change it.
        CartesianInfoPublishFlag data = new CartesianInfoPublishFlag();

        data.x = xCheckBox.isSelected();
        data.y = yCheckBox.isSelected();
        data.z = zCheckBox.isSelected();
        data.rx = rxCheckBox.isSelected();
        data.ry = ryCheckBox.isSelected();
        data.rz = rzCheckBox.isSelected();
        data.tcpOffsetX = tcpOffsetXCheckBox.isSelected();
        data.tcpOffsetY = tcpOffsetYCheckBox.isSelected();
        data.tcpOffsetZ = tcpOffsetZCheckBox.isSelected();
        data.tcpOffsetRx = tcpOffsetRxCheckBox.isSelected();
        data.tcpOffsetRy = tcpOffsetRyCheckBox.isSelected();
        data.tcpOffsetRz = tcpOffsetRzCheckBox.isSelected();

        return data;
    }

    /**
     * Sets all twelve boxes to one state, for example all ticked when passed true; no flag object
     * is read or written.
     */
    public void selectAll(boolean selected) {
        xCheckBox.setSelected(selected);
        yCheckBox.setSelected(selected);
        zCheckBox.setSelected(selected);
        rxCheckBox.setSelected(selected);
        ryCheckBox.setSelected(selected);
        rzCheckBox.setSelected(selected);
        tcpOffsetXCheckBox.setSelected(selected);
        tcpOffsetYCheckBox.setSelected(selected);
        tcpOffsetZCheckBox.setSelected(selected);
        tcpOffsetRxCheckBox.setSelected(selected);
        tcpOffsetRyCheckBox.setSelected(selected);
        tcpOffsetRzCheckBox.setSelected(selected);
    }
}
