package solvavio.edus.parents.classes;

/**
 * A teacher, classmate or subject row: several screens reuse its seven string slots, e.g. the
 * subject list keeps its hours in avatar and the class list a birthday in predmet.
 */
public class Teacher {
    String id, name, surname, lastname, predmet, avatar, message;

    public Teacher(String id, String name, String surname, String lastname, String predmet, String avatar, String message){
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.lastname = lastname;
        this.predmet = predmet;
        this.avatar = avatar;
        this.message = message;
    }

    public String getId(){ return id;}
    public String getName(){ return name;}
    public String getSurname(){ return surname;}
    public String getLastname(){ return lastname;}
    public String getPredmet(){ return predmet;}
    public String getAvatar(){ return avatar;}
    public String getMessage(){ return message;}
}
