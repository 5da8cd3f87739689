/*
 * Registers the MQTT Get node type with the program tree: it gives a fixed id, makes the node a
 * leaf, takes its title from the installation's language pack, styles the view by the robot
 * software's major version and builds a contribution for each node from that node's data model.
 */
package cz.mitavik.mqtt.impl.programNodeGet;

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

public class MqttConnectorGetProgramNodeService implements SwingProgramNodeService<MqttConnectorGetProgramNodeContribution, MqttConnectorGetProgramNodeView> {

	@Override
	public String getId() {
		return "MQTTGetNode";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {
		// The node cannot hold child nodes, so its only content is the script that generateScript
		// emits.
		configuration.setChildrenAllowed(false);
	}

	@Override
	public String getTitle(Locale locale) {
		return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("programMQTTGetTitle");
	}

	@Override
	public MqttConnectorGetProgramNodeView createView(ViewAPIProvider apiProvider) {
		// style V3/V5
		SystemAPI systemAPI = apiProvider.getSystemAPI();
		// Software major version 5 and above gets V5Style; anything lower, e.g. 3, gets V3Style.
		Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();
		return new MqttConnectorGetProgramNodeView(style);
	}

	@Override
	public MqttConnectorGetProgramNodeContribution createNode(ProgramAPIProvider apiProvider, MqttConnectorGetProgramNodeView view, DataModel model, CreationContext context) {
		// Each node instance gets its own contribution bound to its own DataModel, while the view
		// is shared.
		return new MqttConnectorGetProgramNodeContribution(apiProvider, view, model);
	}

}
