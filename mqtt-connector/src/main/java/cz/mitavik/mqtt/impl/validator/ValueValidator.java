/*
 * Checks that a text value can be read as the data type chosen at construction, from booleans and
 * numbers to poses and bracketed arrays. isValid dispatches on the type to one private parser per
 * kind. The array checks share validateArray for the brackets, then test each comma-separated
 * element with the matching scalar check. getMessage gives the same localized text for every
 * failure, followed by the type name.
 */
package cz.mitavik.mqtt.impl.validator;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import cz.mitavik.mqtt.impl.installationNode.MqttConnectorInstallationNodeContribution;
import cz.mitavik.mqtt.impl.vo.enums.TypeEnum;

public class ValueValidator implements InputValidator<String>{

    private TypeEnum type;

    public ValueValidator(TypeEnum type){
        this.type = type;
    }

    @Override
    public boolean isValid(String value){

        if(this.type == TypeEnum.BOOLEAN){
            return this.validateBoolean(value);

        }else if(this.type == TypeEnum.INT){
            return this.validateInt(value);

        }else if(this.type == TypeEnum.FLOAT){
            return this.validateFloat(value);

        }else if(this.type == TypeEnum.STRING){
            return this.validateString(value);

        }else if(this.type == TypeEnum.POSE_VARIABLE){
            return this.validatePoseVariable(value);

        }else if(this.type == TypeEnum.BOOLEAN_ARRAY){
            return this.validateBooleanArray(value);

        }else if(this.type == TypeEnum.INT_ARRAY){
            return this.validateIntArray(value);

        }else if(this.type == TypeEnum.FLOAT_ARRAY){
            return this.validateFloatArray(value);
        }

        // Reached for any type without a branch, including a null type, so such values are always
        // rejected.
        return false;
    }

    @Override
    public String getMessage(String value) {
        return MqttConnectorInstallationNodeContribution.getLanguagePack().getTextResource().getStringByKey("validatorDefaultValue") + ": " + this.type.toString();
    }

    private boolean validateBoolean(String value){
        // Case-insensitive and untrimmed: "TRUE" passes, but " true" does not.
        if(!value.toLowerCase().equals("false") && !value.toLowerCase().equals("true")){
            return false;
        }
        return true;
    }

    private boolean validateInt(String value){
        try{
            // Rejects decimals, surrounding spaces and numbers outside the int range. The
            // exception thrown for null is caught, so null gives false.
            Integer.parseInt(value);
            return true;
        }catch(Exception e){}
        return false;
    }

    private boolean validateFloat(String value){
        try{
            // Float.parseFloat ignores surrounding whitespace and accepts forms such as "1e3",
            // "NaN" and "Infinity".
            Float.parseFloat(value);
            return true;
        }catch(Exception e){}
        return false;
    }

    private boolean validateString(String value){
        if(value == null){
            return false;
        }
        return true;
    }

    private boolean validatePoseVariable(String value){

        // This expression is accepted exactly as written, before any bracket parsing.
        if(value.equals("get_actual_tcp_pose()")){
            return true;
        }

        if(value.length() < 3){
            return false;
        }

        if(!(value.startsWith("p[") && value.endsWith("]"))){
            return false;
        }

        // Strips "p[" and "]". For "p[0,0,0.1,0,0,3.14]" this leaves six numbers, so the pose
        // passes. "p[]" leaves one empty element and fails.
        value = value.substring(2, value.length()-1);

        String[] values = value.split(",", -1);

        // A pose needs exactly six numbers. The -1 limit keeps trailing empty strings, so a
        // trailing comma adds a seventh, empty element.
        if(values.length != 6){
            return false;
        }

        for (int i=0; i<values.length; i++){
            if(!this.validateFloat(values[i])){
                return false;
            }
        }

        return true;
    }
    
      private boolean validateBooleanArray(String value){
           if(!this.validateArray(value)){
               return false;
           }
           
           // Removes the brackets that validateArray confirmed.
           value = value.substring(1, value.length()-1);
        
           // The -1 limit keeps empty elements, so "[true,,false]" and "[true,]" fail on the empty
           // one.
           String[] values = value.split(",", -1);
           
           for (int i=0; i<values.length; i++){
               if(!this.validateBoolean(values[i])){
                   return false;
               }
          }

           
           return true;
      }
      
       private boolean validateIntArray(String value){
           if(!this.validateArray(value)){
               return false;
           }
           
           value = value.substring(1, value.length()-1);
           
           // A space after a comma fails here: "[1, 2]" yields " 2", which parseInt rejects.
           String[] values = value.split(",", -1);
           
           for (int i=0; i<values.length; i++){
               if(!this.validateInt(values[i])){
                   return false;
               }
          }
           
           return true;
      }
       
        private boolean validateFloatArray(String value){
           if(!this.validateArray(value)){
               return false;
           }
           
           value = value.substring(1, value.length()-1);
           
           String[] values = value.split(",", -1);
           
           // Surrounding whitespace passes here because the float parse ignores it, so "[1.5, 2]"
           // is accepted.
           for (int i=0; i<values.length; i++){
               if(!this.validateFloat(values[i])){
                   return false;
               }
          }
           
           return true;
      }
        
        
        private boolean validateArray(String value){
            // Two characters or fewer cannot hold an element, so "[]" is rejected rather than
            // treated as an empty array.
            if(value.length() <= 2){
               return false;
           }
           
           if(value.startsWith("[") && value.endsWith("]")){
               return true;
           }
           
           return false;
        }
}
