/*
 * Holds one row of five strings that are filled field by field through setters, because the class
 * declares no constructor of its own; each field stays null until its setter runs, and each getter
 * returns whatever was last set.
 */
package solvavio.edus.parents.classes;

public class Dnevnik {
    String counter, predmet_name, mark, tema, id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public void setPredmet_name(String predmet_name) {
        this.predmet_name = predmet_name;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setTema(String tema) {
        this.tema = tema;
    }

    public String getCounter(){return counter;}
    public String getPredmet_name(){return predmet_name;}
    public String getMark(){return mark;}
    public String getTema(){return tema;}
}
