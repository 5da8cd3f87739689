/*
 * Checks only that a tag topic's length lies within inclusive bounds, with localized too-short and
 * too-long messages. The characters of the topic are not examined.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;

public class TagTopicValidator implements InputValidator<String>{

    private int minLength = 0;

    private int maxLength = Integer.MAX_VALUE;

    /**
     * The only constructor sets both bounds, so the field defaults are always replaced.
     */
    public TagTopicValidator(int minLength, int maxLength){
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public boolean isValid(String value) {

        // Example: with bounds 1 and 64, "plant/line1" (11 characters) passes. The value must be
        // non-null.
        if(value.length() < minLength || value.length() > maxLength){
            return false;
        }

        return true;
    }

    @Override
    public String getMessage(String value) {

        if (value.length() < this.minLength) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorTagTopicShort");
        } else if (value.length() > this.maxLength) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorTagTopicLong");
        }

        return null;
    }
}
