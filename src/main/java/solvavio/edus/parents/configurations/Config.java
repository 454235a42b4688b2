/*
 * Collects the API endpoint addresses and a set of string keys as public static constants, with no
 * methods and no other state. Each endpoint is URL_DOMEN with a fixed path appended, so every
 * address follows whatever base is in force when the class initializes. The key constants are
 * plain literals that other classes read by name.
 */
package solvavio.edus.parents.configurations;

public class Config {

    /**
     * URL_DOMEN is a setting: the JVM system property parents.api, read once when Config is first
     * used, with the production address as default. Runs and tests point it at the API stand-in.
     */
    public static final String URL_DOMEN            = System.getProperty("parents.api", "https://api.parents-diary.example/api/parents.php");
    /**
     * Static fields initialize in textual order, so URL_DOMEN is already set when each path is
     * joined to it. Because URL_DOMEN comes from a runtime call, these are not compile-time
     * constants: each is computed once at class initialization, and setting the property after
     * Config is loaded changes none of them. The base is joined with no separator handling: with a
     * base of X, REGISTER becomes X/register, and a base ending in a slash yields a double slash.
     */
    public static final String REGISTER             = URL_DOMEN+"/register";
    public static final String LOGIN                = URL_DOMEN+"/login";
    public static final String LOGOUT               = URL_DOMEN+"/logout";
    /**
     * Several paths differ from their field names, such as CHILD with /childs, SCHEDULE with
     * /scheduleWeek and PREDMETS with /getPredmets, so match server routes by the value rather
     * than by the field name.
     */
    public static final String CHILD                = URL_DOMEN+"/childs";
    public static final String MY_PROFILE           = URL_DOMEN+"/myProfile";
    public static final String CLASS_INFO           = URL_DOMEN+"/classInfo";
    public static final String SCHOOL_INFO          = URL_DOMEN+"/schoolInfo";
    public static final String KURATOR_INFO         = URL_DOMEN+"/kuratorInfo";
    public static final String TABEL                = URL_DOMEN+"/tabel";
    public static final String QUESTIONS            = URL_DOMEN+"/questions";
    public static final String TECHNICAL            = URL_DOMEN+"/technical";
    public static final String DNEVNIK_INFO         = URL_DOMEN+"/dnevnikInfo";
    public static final String DNEVNIK              = URL_DOMEN+"/dnevnik";
    public static final String SCHEDULE             = URL_DOMEN+"/scheduleWeek";
    public static final String PREDMETS             = URL_DOMEN+"/getPredmets";
    public static final String UCH_PLAN             = URL_DOMEN+"/uchPlan";
    public static final String KRITERIAL_PREDMETS   = URL_DOMEN+"/getKriterialPredmets";
    public static final String KRITERIAL_MARKS      = URL_DOMEN+"/getKriterialMarks";
    public static final String TEACHERS_OF_CHILD    = URL_DOMEN+"/getTeachersOfChild";
    public static final String TEACHERS             = URL_DOMEN+"/getTeachers";
    public static final String NEW_MESSAGE          = URL_DOMEN+"/newMessage";
    public static final String CHAT_HISTORY         = URL_DOMEN+"/chatHistory";
    public static final String OUTBOX_DELETE        = URL_DOMEN+"/outboxDelete";
    public static final String ANNOUNCEMENT         = URL_DOMEN+"/announcement";
    public static final String TRACKING             = URL_DOMEN+"/tracking";
    public static final String ABOUT                = URL_DOMEN+"/about";
    public static final String UPDATE_LOGIN         = URL_DOMEN+"/updateLogin";

    /**
     * Each constant from here on is a string literal, so, unlike the paths above, it is a
     * compile-time constant that javac copies into every class that reads it; changing one means
     * recompiling its users. Each value equals its field name except the two noted below.
     */
    public static final String current              = "current";
    public static final String end                  = "end";
    public static final String start                = "start";
    /**
     * data here and date further down are separate keys that differ by one letter, so choosing the
     * wrong constant reads or writes a different key.
     */
    public static final String data                 = "data";
    public static final String email                = "email";
    public static final String predmet              = "predmet";
    public static final String day                  = "day";
    public static final String literatura           = "literatura";
    public static final String login                = "login";
    public static final String password             = "password";
    public static final String id                   = "id";
    public static final String director             = "director";
    public static final String homeaddress          = "homeaddress";
    public static final String homephone            = "homephone";
    public static final String worktel              = "worktel";
    public static final String last_visit           = "last_visit";
    public static final String oblast               = "oblast";
    public static final String punkt                = "punkt";
    public static final String web                  = "web";
    public static final String mobile               = "mobile";
    public static final String date                 = "date";
    public static final String message_count        = "message_count";
    public static final String tema                 = "tema";
    /**
     * These two values match the names of Chat's otpravitel_action and poluchatel_action fields.
     */
    public static final String otpravitel_action    = "otpravitel_action";
    public static final String poluchatel_action    = "poluchatel_action";
    public static final String mark                 = "mark";
    public static final String position             = "position";
    public static final String text                 = "text";
    public static final String childs               = "childs";
    public static final String metka                = "metka";
    /**
     * The field is named classes because class is a reserved word in Java and cannot be a field
     * name; its value is still "class".
     */
    public static final String classes              = "class";
    public static final String group                = "group";
    public static final String surname              = "surname";
    public static final String lastname             = "lastname";
    public static final String iin                  = "iin";
    public static final String birthday             = "birthday";
    public static final String avatar               = "avatar";
    public static final String work                 = "work";
    /**
     * The value is "formative_point", longer than the field name, so code that uses this field
     * gets the full key.
     */
    public static final String formative            = "formative_point";
    public static final String url                  = "url";
    public static final String title                = "title";
    public static final String message              = "message";
    public static final String marks                = "marks";
    public static final String phone                = "phone";
    public static final String school_name          = "school_name";
    public static final String date_string          = "date_string";
    public static final String address              = "address";
    public static final String specialty            = "specialty";
    public static final String value                = "value";
    public static final String so                   = "so";
    public static final String max                  = "max";
    public static final String percent              = "percent";
    public static final String num_soch             = "num_soch";
    public static final String num_sor              = "num_sor";
    public static final String predmet_name         = "predmet_name";
    public static final String predmets             = "predmets";
    public static final String count                = "count";
    public static final String header               = "header";
    public static final String day_name             = "day_name";
    public static final String id_lesson            = "id_lesson";
    public static final String homework             = "homework";
    public static final String sagat                = "sagat";
    public static final String predmet_id           = "predmet_id";
    public static final String name                 = "name";
    public static final String max_possible         = "max_possible";

    }
