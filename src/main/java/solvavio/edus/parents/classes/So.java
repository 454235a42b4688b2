/*
 * Holds four strings, name, max, mark and percent, set only by the constructor; all are kept as
 * text, so any arithmetic needs parsing first.
 */
package solvavio.edus.parents.classes;

public class So {
    String name, max, mark, percent;

    public So(){}

    public So(String name, String max, String mark, String percent){
        this.name = name;
        this.max = max;
        this.mark = mark;
        this.percent = percent;
    }

    public String getName(){return name;}
    public String getMax(){return max;}
    public String getMark(){return mark;}
    public String getPercent(){return percent;}
}
