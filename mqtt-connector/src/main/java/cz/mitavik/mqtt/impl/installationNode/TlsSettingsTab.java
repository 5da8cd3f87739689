/*
 * Builds a tab with two matching sections, one for keys and one for certificates. Each section has
 * a bold heading, an import button, a drop-down of names and a delete button for the selected
 * name. The whole layout is built once in the constructor. Button presses hand off to methods of
 * the installation node contribution. The contribution fills the drop-downs through the two update
 * methods, and each delete press sends the current selection back to it, so the lists are only as
 * current as the last update call.
 */
package cz.mitavik.mqtt.impl.installationNode;

import cz.mitavik.mqtt.impl.style.Style;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TlsSettingsTab extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Read only when a button is pressed, not during layout; since the field is final, the
     * listeners reach the instance given to the constructor.
     */
    private final MqttConnectorInstallationNodeContribution contribution;
    private final Style style;

    /**
     * Created in createInfoPanel, so both combos exist once the constructor returns and the update
     * methods can be called from then on.
     */
    private JComboBox<String> keyCombo;
    private JButton btnImportKey;
    private JButton btnDeleteKey;
    private JComboBox<String> certCombo;
    private JButton btnImportCrt;
    private JButton btnDeleteCrt;


    public TlsSettingsTab(MqttConnectorInstallationNodeContribution contribution, Style style) {
        this.contribution = contribution;
        this.style = style;
        this.setLayout(new BorderLayout());
        // Both fields are assigned before this call because createInfoPanel uses style right away
        // to build the grid layout.
        this.add(createInfoPanel(), BorderLayout.NORTH);
    }

    private JPanel createInfoPanel() {
        JPanel wrapperPanel    = new JPanel(new BorderLayout());
        JPanel infoPanel   = new JPanel();
        infoPanel.setLayout(style.createGridBagLayout());
        // One constraints object is reused for every component. GridBagLayout stores a copy on
        // each add, so later changes to gridx, gridy, gridwidth or fill only affect components
        // added afterwards.
        GridBagConstraints c = style.getDefaultConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        JLabel keyCsrTitle = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tlsKeys"));
        Font font = keyCsrTitle.getFont();
// same font but bold
        Font boldFont = new Font(font.getFontName(), Font.BOLD, font.getSize());
        keyCsrTitle.setFont(boldFont);
        infoPanel.add(keyCsrTitle, c);

        c.gridx = 0;
        c.gridy++;
        btnImportKey = new JButton();
        btnImportKey.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tlsImportKey"));
        // The action runs from mousePressed, so it fires as soon as the mouse button goes down on
        // the button.
        btnImportKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                contribution.importKey();
            }
        });
        infoPanel.add(btnImportKey, c);
        // The combo spans columns 0 and 1 and fills its cell, so it stretches across that
        // two-column area on row 2.
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        this.keyCombo = new JComboBox<>();
        infoPanel.add(this.keyCombo, c);
        c.gridwidth = 1;
        c.gridx = 3;
        // Row 2 is set directly rather than incremented and must equal the key combo's row so the
        // button sits beside it. Column 2 holds nothing, and GridBagLayout gives an empty column
        // no width, so gridx 3 puts the button right next to the combo.
        c.gridy = 2;
        c.fill = GridBagConstraints.NONE;
        this.btnDeleteKey = new JButton();
        this.btnDeleteKey.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tlsDeleteSelected"));
        this.btnDeleteKey.addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {

                        // When the combo is empty, getSelectedItem returns null, and that null is
                        // what the contribution receives.
                        contribution.onDeleteKeyCsrClick((String) keyCombo.getSelectedItem());
                    }
                });
        infoPanel.add(this.btnDeleteKey, c);
        c.gridwidth = 2;
        c.gridx = 0;
        // Jumping to row 4 leaves row 3 empty, and an empty row gets no height, so the certificate
        // section starts directly under the key section. gridwidth 2 and fill NONE carry over to
        // the heading and the import button.
        c.gridy = 4;


        JLabel certTitle = new JLabel(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tlsCertificates"));
        Font fontCert = certTitle.getFont();
// same font but bold
        Font boldFontCert = new Font(fontCert.getFontName(), Font.BOLD, fontCert.getSize());
        certTitle.setFont(boldFontCert);
        infoPanel.add(certTitle, c);

        c.gridx = 0;
        c.gridy++;


        this.btnImportCrt = new JButton();
        this.btnImportCrt.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tlsImportCertificat"));
        this.btnImportCrt.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                contribution.importCertificate();
            }
        });
        infoPanel.add(this.btnImportCrt, c);
        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        this.certCombo = new JComboBox<>();
        infoPanel.add(this.certCombo, c);
        c.gridwidth = 1;
        c.gridx = 3;
        // As with the key delete button, row 6 is fixed. It must match the certificate combo's
        // row, which is reached from row 4 by two increments.
        c.gridy = 6;
        c.fill = GridBagConstraints.NONE;
        this.btnDeleteCrt = new JButton();
        this.btnDeleteCrt.setText(MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("tlsDeleteSelected"));
        this.btnDeleteCrt.addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {

                        contribution.onDeleteCrtClick((String) certCombo.getSelectedItem());
                    }
                });
        infoPanel.add(this.btnDeleteCrt, c);

        wrapperPanel.add(infoPanel, BorderLayout.WEST);
        return wrapperPanel;

    }

    /**
     * Replaces the whole model rather than editing the old one. A DefaultComboBoxModel built from
     * a non-empty array selects its first name. An empty array leaves nothing selected, so a later
     * delete press passes null.
     */
    public void updateCertFiles(String[] certNames) {
        this.certCombo.setModel(new DefaultComboBoxModel<>(certNames));
    }

    /**
     * Same model swap as for certificates, applied to the key combo.
     */
    public void updateKeyCsrFiles(String[] keyCsrNames) {
        this.keyCombo.setModel(new DefaultComboBoxModel<>(keyCsrNames));
    }

}
