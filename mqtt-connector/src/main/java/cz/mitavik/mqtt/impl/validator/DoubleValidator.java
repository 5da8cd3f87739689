/*
 * Accepts a Double within inclusive min and max bounds and names the broken bound in a localized
 * message. For example, with bounds 0.5 and 10, the value 0.5 passes and 10.5 fails with the
 * too-big text.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;

public class DoubleValidator implements InputValidator<Double>{

    private double min = Double.MIN_VALUE;

    private double max = Double.MAX_VALUE;

    public DoubleValidator(Double min){
        this.min = min;
    }

    public DoubleValidator(Double min, Double max){
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean isValid(Double value) {
        // Unboxing means value must be non-null.
        if (value < this.min || value > this.max){
            return false;
        }
        return true;
    }

    @Override
    public String getMessage(Double value) {
        // Reuses the integer message keys. Null means neither bound is broken.
        if (value < this.min) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorIntSmall");
        } else if (value > this.max) {
			return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorIntBig");
		}
        return null;
    }
}
