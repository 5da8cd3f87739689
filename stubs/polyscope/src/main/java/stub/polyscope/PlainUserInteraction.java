// Stand-in for the teach-pendant host: plain implementation of what the plug-in calls.
package stub.polyscope;

import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Keyboards are input dialogs: they show the initial value, check the error validator (showing
 * its message and asking again while the value is invalid) and then call onOk. The robot is a
 * device that is not rebuilt here, so "define a robot position" asks for the pose as text.
 */
public class PlainUserInteraction implements UserInteraction, KeyboardInputFactory {

    public KeyboardInputFactory getKeyboardInputFactory() {
        return this;
    }

    public KeyboardTextInput createStringKeyboardInput() {
        return new TextInput();
    }

    public KeyboardNumberInput<Integer> createIntegerKeypadInput() {
        return new NumberInput<Integer>(true);
    }

    public KeyboardNumberInput<Double> createDoubleKeypadInput() {
        return new NumberInput<Double>(false);
    }

    /** Asks for "x,y,z,rx,ry,rz" (metres, radians); calls onOk with that pose, or nothing on Cancel. */
    public void getUserDefinedRobotPosition(RobotPositionCallback callback) {
        String text = "0.0,0.0,0.0,0.0,0.0,0.0";
        while (true) {
            text = JOptionPane.showInputDialog(null, "Robot pose: x,y,z,rx,ry,rz (m, rad)", text);
            if (text == null) {
                return;
            }
            String[] parts = text.replace("p[", "").replace("]", "").split(",");
            try {
                if (parts.length == 6) {
                    double[] v = new double[6];
                    for (int i = 0; i < 6; i++) {
                        v[i] = Double.parseDouble(parts[i].trim());
                    }
                    callback.onOk(new PlainPose(v), new PlainJointPositions());
                    return;
                }
            } catch (NumberFormatException e) {
                // asked again below
            }
            JOptionPane.showMessageDialog(null, "Six numbers separated by commas are needed.", "Invalid pose", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** A pose whose text is the script literal, e.g. p[0.1,0.2,0.3,0.0,3.14,0.0]. */
    public static class PlainPose implements Pose {
        private final double[] values;

        public PlainPose(double[] values) {
            this.values = values.clone();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("p[");
            for (int i = 0; i < values.length; i++) {
                sb.append(i == 0 ? "" : ",").append(values[i]);
            }
            return sb.append(']').toString();
        }
    }

    /** The joint positions for a pose would come from the robot's kinematics, which are not here. */
    public static class PlainJointPositions implements JointPositions {
        @Override
        public String toString() {
            return "[unknown joint positions]";
        }
    }

    private abstract static class Input<T> {
        private T initial;
        private InputValidator<T> validator;

        public void setInitialValue(T value) {
            initial = value;
        }

        public void setErrorValidator(InputValidator<T> validator) {
            this.validator = validator;
        }

        abstract T parse(String text);

        public void show(JTextField textField, KeyboardInputCallback<T> callback) {
            Component parent = textField;
            Object shown = initial == null ? "" : initial;
            while (true) {
                String text = JOptionPane.showInputDialog(parent, "Enter a value", shown);
                if (text == null) {
                    return;
                }
                shown = text;
                String error;
                try {
                    T value = parse(text);
                    if (validator == null || validator.isValid(value)) {
                        callback.onOk(value);
                        return;
                    }
                    error = validator.getMessage(value);
                } catch (NumberFormatException e) {
                    error = "Not a number: " + text;
                }
                JOptionPane.showMessageDialog(parent, error, "Invalid value", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private static class TextInput extends Input<String> implements KeyboardTextInput {
        String parse(String text) {
            return text;
        }
    }

    private static class NumberInput<T> extends Input<T> implements KeyboardNumberInput<T> {
        private final boolean integer;

        NumberInput(boolean integer) {
            this.integer = integer;
        }

        @SuppressWarnings("unchecked")
        T parse(String text) {
            return (T) (integer ? (Object) Integer.valueOf(text.trim()) : (Object) Double.valueOf(text.trim()));
        }
    }
}
