/*
 * Holds a day_name and a list of Predmet; the no-argument constructor leaves both null, and the
 * list reference passed in is kept as is.
 */
package solvavio.edus.parents.classes;

import java.util.List;

public class Schedule {
    String day_name;
    List<Predmet> predmets;

    public Schedule(){}

    public Schedule(String day_name, List<Predmet> predmets){
        this.day_name = day_name;
        this.predmets = predmets;
    }

    public String getDay_name(){ return day_name;}
    public List<Predmet> getPredmets(){ return predmets;}
}
