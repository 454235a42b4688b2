/*
 * Holds one school's contact details as seven strings: name, punkt, address, phone, email, web and
 * director. All seven are set by the constructor and read through getters, and none is checked, so
 * any of them may be null or empty.
 */
package solvavio.edus.parents.classes;

public class School {
    String name, punkt, address, phone, email, web, director;

    public School(String name, String punkt, String address, String phone, String email, String web, String director){
        this.name = name;
        this.punkt = punkt;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.web = web;
        this.director = director;
    }

    public String getName(){ return name;}
    public String getPunkt(){ return punkt;}
    public String getAddress(){ return address;}
    public String getPhone(){ return phone;}
    public String getEmail(){ return email;}
    public String getWeb(){ return web;}
    public String getDirector(){ return director;}
}
