/*
 * Validates a new tag name on three points: its length, its uniqueness among the installation
 * node's tags, and a character set of ASCII letters, digits and underscores. getMessage reports
 * the first failing rule in its own order, which differs from the order in isValid.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;

public class TagNameValidator implements InputValidator<String>{

    private int minLength = 0;

    private int maxLength = Integer.MAX_VALUE;

    private MqttConnectorInstallationNodeContribution installationNode;

    public TagNameValidator(int minLength, int maxLength, MqttConnectorInstallationNodeContribution installationNode){
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.installationNode = installationNode;
    }

    @Override
    public boolean isValid(String value) {

        if(value.length() < this.minLength || value.length() > this.maxLength){
            return false;
        }

        // Unlike BrokerNameValidator, there is no previous-name exception, so any name that
        // tagExist reports as taken fails.
        if(this.installationNode.tagExist(value)){
            return false;
        }

        // The * also matches an empty string, so emptiness is left to the minimum length. "my-tag"
        // fails on the hyphen.
        if(!value.matches("^[a-zA-Z0-9_]*$")){
            return false;
        }


        return true;
    }

    @Override
    public String getMessage(String value) {

        // The order here is taken, invalid characters, too short, too long. With a minimum of 5,
        // "a b" reports invalid characters, not shortness.
        if(this.installationNode.tagExist(value)){
            return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorTagNameExists");

        }else if(!value.matches("^[a-zA-Z0-9_]*$")){
            return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorInvlalidChars");

        }else if (value.length() < this.minLength) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorTagNameShort");
        } else if (value.length() > this.maxLength) {
            return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorTagNameLong");
		}

        return null;
    }
}
