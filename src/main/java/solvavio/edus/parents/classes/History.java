/*
 * Holds a time string and a boxed Boolean coming, both null until set; unboxing getComing() while
 * it is still null throws NullPointerException.
 */
package solvavio.edus.parents.classes;

public class History {
    String time;
    Boolean coming;

    public void setTime(String time){
        this.time = time;
    }

    public void setComing(Boolean coming){
        this.coming = coming;
    }

    public String getTime(){
        return time;
    }

    public Boolean getComing(){
        return coming;
    }
}
