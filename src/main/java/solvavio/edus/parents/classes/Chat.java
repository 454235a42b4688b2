/*
 * Holds one chat entry as five strings, set only through the constructor and read through getters;
 * the no-argument constructor leaves every field null. The fields are package-private, so other
 * classes in this package can also write them directly.
 */
package solvavio.edus.parents.classes;

public class Chat {
    String id, position, message, otpravitel_action, poluchatel_action;

    public Chat(){}

    public Chat(String id, String position, String message, String otpravitel_action, String poluchatel_action){
        this.id = id;
        this.position = position;
        this.message = message;
        this.otpravitel_action = otpravitel_action;
        this.poluchatel_action = poluchatel_action;
    }

    public String getId(){ return id;}
    public String getPosition(){ return position;}
    public String getMessage(){ return message;}
    public String getOtpravitel_action(){ return otpravitel_action;}
    public String getPoluchatel_action(){ return poluchatel_action;}

}
