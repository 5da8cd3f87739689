/*
 * Registers the MQTT set program node with the framework: a fixed id, no child nodes, a localized
 * title and a view whose style depends on the robot software's major version. Each created node
 * gets its own contribution bound to the view and data model passed in.
 */
package cz.mitavik.mqtt.impl.programNodeSet;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.style.Style;
import cz.mitavik.mqtt.impl.style.V3Style;
import cz.mitavik.mqtt.impl.style.V5Style;

import java.util.Locale;

public class MqttConnectorSetProgramNodeService implements SwingProgramNodeService<MqttConnectorSetProgramNodeContribution, MqttConnectorSetProgramNodeView> {

	@Override
	public String getId() {
		return "MQTTSetNode";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		configuration.setChildrenAllowed(false);		
	}

	@Override
	public String getTitle(Locale locale) {
		return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("programMQTTSetTitle");
	}
	
	@Override
	public MqttConnectorSetProgramNodeView createView(ViewAPIProvider apiProvider) {
		SystemAPI systemAPI = apiProvider.getSystemAPI();					
		// Major version 5 or above picks V5Style, anything lower V3Style; for example software 3.x
		// gives V3Style.
		Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();		
		return new MqttConnectorSetProgramNodeView(style);
	}

	@Override
	public MqttConnectorSetProgramNodeContribution createNode(ProgramAPIProvider apiProvider, MqttConnectorSetProgramNodeView view,
			DataModel model, CreationContext context) {
		// The contribution only caches these handles; the model is first read when the view opens
		// or definition is checked.
		return new MqttConnectorSetProgramNodeContribution(apiProvider, view, model);
	}


}
