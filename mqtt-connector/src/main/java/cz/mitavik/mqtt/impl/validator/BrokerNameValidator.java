/*
 * Checks a proposed broker name for length and for uniqueness among the installation node's
 * brokers, and gives a localized reason when it fails. The node is queried on each call, so the
 * result follows brokers added or removed after construction.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;

public class BrokerNameValidator implements InputValidator<String>{

    private int minLength = 0;

    private int maxLength = Integer.MAX_VALUE;

    private MqttConnectorInstallationNodeContribution installationNode;

    /**
     * The broker's current name. A match with it is not counted as a duplicate, so saving a broker
     * without renaming it passes.
     */
    private String prevName = "";

    public BrokerNameValidator(int minLength, MqttConnectorInstallationNodeContribution installationNode){
        this.minLength = minLength;
        this.installationNode = installationNode;
    }

    public BrokerNameValidator(int minLength, int maxLength, String previousName, MqttConnectorInstallationNodeContribution installationNode){
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.installationNode = installationNode;
        this.prevName = previousName;
    }

    @Override
    public boolean isValid(String value) {

        // Bounds are inclusive, and value must be non-null because length() is called on it.
        if(value.length() < minLength || value.length() > maxLength){
            return false;
        }

        // Example: with prevName "line1", the value "line1" passes even though brokerExist reports
        // it, while "line2" fails if another broker already uses that name.
        if(this.installationNode.brokerExist(value) && !this.prevName.equals(value)){
            return false;
        }


        return true;
    }

    @Override
    public String getMessage(String value) {
        // The duplicate check comes first here, so a name that is both taken and too short reports
        // the duplicate. Null means no rule failed.
        if(this.installationNode.brokerExist(value) && !this.prevName.equals(value)){
            return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorBrokerExists");
		}

        if (value.length() < minLength) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorBrokerShort");
        } else if (value.length() > maxLength) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorBrokerLong");
		}

        return null;
    }
}
