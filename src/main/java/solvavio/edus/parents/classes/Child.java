/*
 * Holds one child of the logged-in parent as twelve Strings. There is only the default
 * constructor, so each field is filled through its setter and stays null until set. Every getter
 * returns its field just as it was stored.
 */
package solvavio.edus.parents.classes;

/**
 * One child of the logged-in parent, filled through setters from the childs answer.
 */
public class Child {
    /**
     * The fields are package-private, so classes in this package can also read and write them
     * directly, bypassing the setters.
     */
    String id, name, surname, lastname, classes, group, school_name, punkt, oblast, avatar, login, password;

    public void setId(String id){ this.id = id;}
    public void setName(String name){ this.name = name;}
    public void setSurname(String surname){ this.surname = surname;}
    public void setLastname(String lastname){ this.lastname = lastname;}
    public void setClasses(String classes){ this.classes = classes;}
    public void setGroup(String group){ this.group = group;}
    public void setSchool_name(String school_name){ this.school_name = school_name;}
    public void setPunkt(String punkt){ this.punkt = punkt;}
    public void setOblast(String oblast){ this.oblast = oblast;}
    public void setAvatar(String avatar){ this.avatar = avatar;}
    public void setLogin(String login){ this.login = login;}
    public void setPassword(String password){ this.password = password;}

    public String getId(){ return id;}
    public String getName(){ return name;}
    public String getSurname(){ return surname;}
    public String getLastname(){ return lastname;}
    public String getClasses(){ return classes;}
    public String getGroup(){ return group;}
    public String getSchool_name(){ return school_name;}
    public String getPunkt(){ return punkt;}
    public String getOblast(){ return oblast;}
    public String getAvatar(){ return avatar;}
    public String getLogin(){ return login;}
    public String getPassword(){ return password;}
}
