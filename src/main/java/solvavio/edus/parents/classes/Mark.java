/*
 * Pairs a name with a value, both Strings set by the constructor and read through getters.
 */
package solvavio.edus.parents.classes;

public class Mark {
    String name, value;

    public Mark(String name, String value){
        this.name = name;
        this.value = value;
    }

    public String getName(){return name;}
    public String getValue(){return value;}
}
