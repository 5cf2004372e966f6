/*
 * Exposes 146 public static final int constants and declares no methods. Each is a compile-time
 * constant copied into the classes that refer to it, so callers must be recompiled to see a
 * changed value. The values range from 2131296772 to 2131297106 and are all distinct. Neither
 * declaration order, letter names nor the suffixes 0, 1, 01 and 11 follow numeric order, and the
 * range has several unassigned gaps.
 */
package app.res;

/**
 * Stores view ids.
 */
public final class ViewIds {
    /**
     * idA through idL run consecutively from 2131296959 to 2131296970, one above idTwentySixth
     * (2131296958), so the ordinal group declared last comes numerically just before this one.
     */
    public static final int idA = 2131296959;
    public static final int idB = 2131296960;
    public static final int idC = 2131296961;
    public static final int idD = 2131296962;
    public static final int idE = 2131296963;
    public static final int idF = 2131296964;
    public static final int idG = 2131296965;
    public static final int idH = 2131296966;
    public static final int idI = 2131296967;
    public static final int idJ = 2131296968;
    public static final int idK = 2131296969;
    public static final int idL = 2131296970;
    /**
     * idM stands alone at 2131296973 because 2131296971 and 2131296972 are skipped, which makes it
     * idA plus 14 instead of plus 12. idN then resumes at 2131296976 after two more skipped values
     * and rises to idZ at 2131296988.
     */
    public static final int idM = 2131296973;
    public static final int idN = 2131296976;
    public static final int idO = 2131296977;
    public static final int idP = 2131296978;
    public static final int idQ = 2131296979;
    public static final int idR = 2131296980;
    public static final int idS = 2131296981;
    public static final int idT = 2131296982;
    public static final int idU = 2131296983;
    public static final int idV = 2131296984;
    public static final int idW = 2131296985;
    public static final int idX = 2131296986;
    public static final int idY = 2131296987;
    public static final int idZ = 2131296988;
    /**
     * idA1 through idE1 are 2131297089 to 2131297093, directly after idZ1 (2131297088), which is
     * declared further down. The 1-suffixed letters A to E are therefore numerically above Q to Z.
     */
    public static final int idA1 = 2131297089;
    public static final int idB1 = 2131297090;
    public static final int idC1 = 2131297091;
    public static final int idD1 = 2131297092;
    public static final int idE1 = 2131297093;
    /**
     * idF1 jumps to 2131297096, skipping 2131297094 and 2131297095. idF1 through idP1 then rise by
     * one to 2131297106, the highest value in the class.
     */
    public static final int idF1 = 2131297096;
    public static final int idG1 = 2131297097;
    public static final int idH1 = 2131297098;
    public static final int idI1 = 2131297099;
    public static final int idJ1 = 2131297100;
    public static final int idK1 = 2131297101;
    public static final int idL1 = 2131297102;
    public static final int idM1 = 2131297103;
    public static final int idN1 = 2131297104;
    public static final int idO1 = 2131297105;
    public static final int idP1 = 2131297106;
    /**
     * idQ0 and idR0 (2131297034 and 2131297035) sit right after idP11 (2131297033). idS0 then
     * skips to 2131297049, leaving 2131297036 through 2131297048 unassigned, and idS0 through idZ0
     * run to 2131297056.
     */
    public static final int idQ0 = 2131297034;
    public static final int idR0 = 2131297035;
    public static final int idS0 = 2131297049;
    public static final int idT0 = 2131297050;
    public static final int idU0 = 2131297051;
    public static final int idV0 = 2131297052;
    public static final int idW0 = 2131297053;
    public static final int idX0 = 2131297054;
    public static final int idY0 = 2131297055;
    public static final int idZ0 = 2131297056;
    /**
     * idA0 through idP0 take 2131296989 to 2131297004, continuing from idZ (2131296988), even
     * though Q0 to Z0 of the same suffix are declared above them with larger values.
     */
    public static final int idA0 = 2131296989;
    public static final int idB0 = 2131296990;
    public static final int idC0 = 2131296991;
    public static final int idD0 = 2131296992;
    public static final int idE0 = 2131296993;
    public static final int idF0 = 2131296994;
    public static final int idG0 = 2131296995;
    public static final int idH0 = 2131296996;
    public static final int idI0 = 2131296997;
    public static final int idJ0 = 2131296998;
    public static final int idK0 = 2131296999;
    public static final int idL0 = 2131297000;
    public static final int idM0 = 2131297001;
    public static final int idN0 = 2131297002;
    public static final int idO0 = 2131297003;
    public static final int idP0 = 2131297004;
    public static final int idQ1 = 2131297079;
    public static final int idR1 = 2131297080;
    public static final int idS1 = 2131297081;
    public static final int idT1 = 2131297082;
    public static final int idU1 = 2131297083;
    public static final int idV1 = 2131297084;
    public static final int idW1 = 2131297085;
    public static final int idX1 = 2131297086;
    public static final int idY1 = 2131297087;
    public static final int idZ1 = 2131297088;
    /**
     * idA01 through idD01 are 2131297057 to 2131297060, continuing from idZ0 (2131297056). No
     * constant holds 2131297061 through 2131297065.
     */
    public static final int idA01 = 2131297057;
    public static final int idB01 = 2131297058;
    public static final int idC01 = 2131297059;
    public static final int idD01 = 2131297060;
    /**
     * idE01 through idH01 cover 2131297066 to 2131297069, and idI01 then skips 2131297070. As a
     * result, idP01 is idA01 plus 21 rather than plus 15, and idQ1 follows at one above idP01.
     */
    public static final int idE01 = 2131297066;
    public static final int idF01 = 2131297067;
    public static final int idG01 = 2131297068;
    public static final int idH01 = 2131297069;
    public static final int idI01 = 2131297071;
    public static final int idJ01 = 2131297072;
    public static final int idK01 = 2131297073;
    public static final int idL01 = 2131297074;
    public static final int idM01 = 2131297075;
    public static final int idN01 = 2131297076;
    public static final int idO01 = 2131297077;
    public static final int idP01 = 2131297078;
    /**
     * idQ01 through idZ01 run from 2131297005 to 2131297014, directly after idP0 (2131297004), and
     * idA11 through idK11 continue the same run up to 2131297025.
     */
    public static final int idQ01 = 2131297005;
    public static final int idR01 = 2131297006;
    public static final int idS01 = 2131297007;
    public static final int idT01 = 2131297008;
    public static final int idU01 = 2131297009;
    public static final int idV01 = 2131297010;
    public static final int idW01 = 2131297011;
    public static final int idX01 = 2131297012;
    public static final int idY01 = 2131297013;
    public static final int idZ01 = 2131297014;
    public static final int idA11 = 2131297015;
    public static final int idB11 = 2131297016;
    public static final int idC11 = 2131297017;
    public static final int idD11 = 2131297018;
    public static final int idE11 = 2131297019;
    public static final int idF11 = 2131297020;
    public static final int idG11 = 2131297021;
    public static final int idH11 = 2131297022;
    public static final int idI11 = 2131297023;
    public static final int idJ11 = 2131297024;
    public static final int idK11 = 2131297025;
    /**
     * idL11 resumes at 2131297029 after skipping 2131297026 to 2131297028, and the run ends at
     * idP11 (2131297033), just below idQ0.
     */
    public static final int idL11 = 2131297029;
    public static final int idM11 = 2131297030;
    public static final int idN11 = 2131297031;
    public static final int idO11 = 2131297032;
    public static final int idP11 = 2131297033;
    /**
     * idFirst, idSecond and idThird (2131296772, 2131296805 and 2131296806) are the lowest values
     * here. idFirst is 33 below idSecond, and no constant lies between them.
     */
    public static final int idFirst = 2131296772;
    public static final int idSecond = 2131296805;
    public static final int idThird = 2131296806;
    /**
     * idFourth through idTwentySixth are 23 consecutive values, 2131296936 to 2131296958.
     * idTwentySixth is idFourth plus 22, and the run ends one below idA.
     */
    public static final int idFourth = 2131296936;
    public static final int idFifth = 2131296937;
    public static final int idSixth = 2131296938;
    public static final int idSeventh = 2131296939;
    public static final int idEighth = 2131296940;
    public static final int idNinth = 2131296941;
    public static final int idTenth = 2131296942;
    public static final int idEleventh = 2131296943;
    public static final int idTwelfth = 2131296944;
    public static final int idThirteenth = 2131296945;
    public static final int idFourteenth = 2131296946;
    public static final int idFifteenth = 2131296947;
    public static final int idSixteenth = 2131296948;
    public static final int idSeventeenth = 2131296949;
    public static final int idEighteenth = 2131296950;
    public static final int idNineteenth = 2131296951;
    public static final int idTwentieth = 2131296952;
    public static final int idTwentyFirst = 2131296953;
    public static final int idTwentySecond = 2131296954;
    public static final int idTwentyThird = 2131296955;
    public static final int idTwentyFourth = 2131296956;
    public static final int idTwentyFifth = 2131296957;
    public static final int idTwentySixth = 2131296958;
}
