/*
 * Callback contract for the host activity; UchplanFragment gets it in onAttach and calls predmets
 * when its header is tapped.
 */
package solvavio.edus.parents.interfaces;

public  interface ChoosePredmet {
    public   void open(String teacher_id,String full_name,String predmet,String avatar,String classes_and_group);
    public void openKriterialMarks(String id,String teacher_fullname,String predmet);
    public void backToKriterial();
    public void predmets();
    public void chat(String id,String name,String predmet,String avatar);
    public void backToMessages();
}
