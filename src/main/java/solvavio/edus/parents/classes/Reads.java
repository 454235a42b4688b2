/*
 * Pairs a name with a History list; the only constructor replaces the initial empty ArrayList with
 * the list passed in, null included.
 */
package solvavio.edus.parents.classes;

import java.util.ArrayList;
import java.util.List;

public class Reads {
    String name;
    List<History> historyList = new ArrayList<>();

    public Reads(String name, List<History> historyList){
        this.name = name;
        this.historyList = historyList;
    }

    public String getName(){
        return name;
    }

    public List<History> getHistoryList(){
        return historyList;
    }
}
