/*
 * Supplies the URCap installation node. It creates the Swing view with a style picked from the
 * robot software version, then builds the contribution from that view, the data model and the
 * daemon service passed in at construction. Every contribution created here shares that one daemon
 * service.
 */
package cz.mitavik.mqtt.impl.installationNode;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.ContributionConfiguration;
import com.ur.urcap.api.contribution.installation.CreationContext;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;

import cz.mitavik.mqtt.impl.MqttConnectorDaemonService;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.style.V3Style;
import cz.mitavik.mqtt.impl.style.V5Style;

import java.util.Locale;

public class MqttConnectorInstallationNodeService implements
        SwingInstallationNodeService<MqttConnectorInstallationNodeContribution, MqttConnectorInstallationNodeView> {

	private final MqttConnectorDaemonService daemonService;
	
	public MqttConnectorInstallationNodeService(MqttConnectorDaemonService daemonService) {	
		
		this.daemonService = daemonService;
					
    }

    /**
     * Leaves the configuration untouched.
     */
    public void configureContribution(ContributionConfiguration configuration) {

    }

    /**
     * Returns the same title for every locale.
     */
    public String getTitle(Locale locale) {
        return "MQTT Connector 2";
    }

    @Override
    public MqttConnectorInstallationNodeView createView(ViewAPIProvider apiProvider) {
    	    	
    	SystemAPI systemAPI = apiProvider.getSystemAPI();
    	
        Style tmpStyle = new V3Style();
        // Major version 5 or later selects V5Style, and anything below keeps V3Style. For example,
        // a 3.x system gets V3Style and a 5.x system gets V5Style.
        if(systemAPI.getSoftwareVersion().getMajorVersion() >= 5) {
        	tmpStyle = new V5Style();
        }
        
        return new MqttConnectorInstallationNodeView(tmpStyle); 
    }

    @Override
    public MqttConnectorInstallationNodeContribution createInstallationNode(InstallationAPIProvider apiProvider,
                                                             MqttConnectorInstallationNodeView view, DataModel model, CreationContext context) {
        return new MqttConnectorInstallationNodeContribution(
        		daemonService,
                apiProvider, model, view);
    }
}
