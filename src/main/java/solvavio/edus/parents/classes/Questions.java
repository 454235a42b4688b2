/*
 * A question and its answer, both set by the constructor and read through getters.
 */
package solvavio.edus.parents.classes;

public class Questions {
    String q, a;

    public Questions(String q, String a){
        this.q = q;
        this.a = a;
    }

    public String getQ(){ return q;}
    public String getA(){ return a;}
}
