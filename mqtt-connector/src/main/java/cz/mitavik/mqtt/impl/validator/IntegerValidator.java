/*
 * Accepts an Integer between inclusive bounds, and otherwise gives a localized too-small or
 * too-big message.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;

public class IntegerValidator implements InputValidator<Integer>{

    private int min = 0;

    /**
     * Stays at Integer.MAX_VALUE with the one-argument constructor, so only the lower bound
     * applies in that case.
     */
    private int max = Integer.MAX_VALUE;

    public IntegerValidator(int min){
        this.min = min;
    }

    public IntegerValidator(int min, int max){
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean isValid(Integer value) {
        // Example: bounds 1 and 100 accept 1 and 100 but reject 0 and 101. A null value throws on
        // unboxing.
        if (value < this.min || value > this.max) {
            return false;
        }
        return true;
    }

    @Override
    public String getMessage(Integer value) {
        if (value < this.min) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorIntSmall");
        } else if (value > this.max) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorIntBig");
		}
        return null;
    }
}
