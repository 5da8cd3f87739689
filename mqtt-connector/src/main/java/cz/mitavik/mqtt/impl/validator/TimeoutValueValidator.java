/*
 * Keeps a timeout integer inside inclusive bounds given at construction, and returns a localized
 * too-small or too-big message when it falls outside them.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;

public class TimeoutValueValidator implements InputValidator<Integer>{

    private int min = 0;

    private int max = Integer.MAX_VALUE;

    public TimeoutValueValidator(int min, int max){
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean isValid(Integer value) {
        // Example: with bounds 100 and 5000, 100 passes and 99 fails with the too-small message. A
        // null value throws when unboxed.
        if (value < min || value > max){
            return false;
        }
        return true;
    }

    @Override
    public String getMessage(Integer value) {
        if (value < this.min) {
            return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorTimeoutSmall");
        } else if (value > this.max) {
            return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorTimeoutBig");
        }
        // In range, so there is no message.
        return null;
    }
}
