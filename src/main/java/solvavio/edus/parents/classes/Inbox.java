/*
 * Holds one inbox entry as ten strings. tema, text, name, surname, lastname and specialty start as
 * empty strings while id, data, action and avatar start null, so the no-argument constructor
 * leaves a mix of "" and null. The ten-argument constructor overwrites all ten fields, so a null
 * argument replaces the empty-string default.
 */
package solvavio.edus.parents.classes;

public class Inbox {
    String id, tema = "", text = "", data, action, name = "", surname = "", lastname = "", specialty = "", avatar;

    public Inbox(){}
    
    public Inbox(String id, String tema, String text, String data, String action, String name, String surname, String lastname, String specialty, String avatar){
        this.id = id;
        this.tema = tema;
        this.text = text;
        this.data = data;
        this.action = action;
        this.name = name;
        this.surname = surname;
        this.lastname = lastname;
        this.specialty = specialty;
        this.avatar = avatar;
    }
    
    public String getId(){ return id;}
    public String getTema(){ return tema;}
    public String getText(){ return text;}
    public String getData(){ return data;}
    public String getAction(){ return action;}
    public String getName(){ return name;}
    public String getSurname(){ return surname;}
    public String getLastname(){ return lastname;}
    public String getSpecialty(){ return specialty;}
    public String getAvatar(){ return avatar;}
}
