/*
 * Limits a string's length to an inclusive range and reports which side was crossed, using a
 * localized message.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;

public class StringLengthValidator implements InputValidator<String>{

    private int minLength = 0;

    /**
     * Unbounded unless the two-argument constructor sets it, which otherwise leaves a minimum-only
     * check.
     */
    private int maxLength = Integer.MAX_VALUE;

    public StringLengthValidator(int minLength){
        this.minLength = minLength;
    }

    public StringLengthValidator(int minLength, int maxLength){
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public boolean isValid(String value) {
        // Example: with limits 3 and 8, "abc" and "abcdefgh" pass while "ab" and "abcdefghi" fail.
        // The value must be non-null.
        if(value.length() < this.minLength || value.length() > this.maxLength){
            return false;
        }

        return true;
    }

    @Override
    public String getMessage(String value) {

        if (value.length() < this.minLength) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorStringShort");
        } else if (value.length() > this.maxLength) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorStringLong");
		}

        // No message when the length is in range.
        return null;
    }
}
