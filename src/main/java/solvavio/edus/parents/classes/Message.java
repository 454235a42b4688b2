/*
 * Groups a list of Chat entries under a date and a date_string; the list reference passed in is
 * kept, so getMessage returns that same list.
 */
package solvavio.edus.parents.classes;

import java.util.List;

public class Message {
    String date, date_string;
    List<Chat> message;

    public Message(){}

    public Message(String date, String date_string, List<Chat> message){
        this.date = date;
        this.date_string = date_string;
        this.message = message;
    }

    public String getDate(){return date;}
    public String getDate_string(){return date_string;}
    public List<Chat> getMessage(){return message;}
}
