/*
 * Holds three strings, tema, homework and sagat, fixed by the constructor and read through
 * getters; the no-argument constructor leaves them null.
 */
package solvavio.edus.parents.classes;

public class UchPlan {
    String tema, homework, sagat;

    public UchPlan(){}

    public UchPlan(String tema, String homework, String sagat){
        this.tema = tema;
        this.homework = homework;
        this.sagat = sagat;
    }

    public String getTema(){ return tema;}
    public String getHomework(){ return homework;}
    public String getSagat(){ return sagat;}
}
