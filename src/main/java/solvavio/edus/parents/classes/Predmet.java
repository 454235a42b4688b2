/*
 * Holds six Strings from the constructor; with no setters, only the constructor or direct access
 * from the same package sets them.
 */
package solvavio.edus.parents.classes;

/**
 * One lesson of a schedule day: its number, times, subject and the teacher's names.
 */
public class Predmet {
    String id_lesson, start, end, predmet_name, surname, name;

    /**
     * In the argument list surname comes before name, so callers must keep that order; the values
     * are stored as given.
     */
    public Predmet(String id_lesson, String start, String end, String predmet_name, String surname, String name){
        this.id_lesson = id_lesson;
        this.start = start;
        this.end = end;
        this.predmet_name = predmet_name;
        this.surname = surname;
        this.name = name;
    }

    public String getId_lesson(){ return id_lesson;}
    public String getStart(){ return start;}
    public String getEnd(){ return end;}
    public String getPredmet_name(){ return predmet_name;}
    public String getSurname(){ return surname;}
    public String getName(){ return name;}
}
