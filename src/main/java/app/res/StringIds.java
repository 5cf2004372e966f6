/*
 * Exposes 123 public static final int constants and nothing else. Each is a compile-time constant
 * copied into the classes that refer to it, so a changed value reaches callers only when they are
 * recompiled. The values are distinct but not contiguous: they start at 2131755076, contain gaps
 * and end at 2131755720. Names do not reveal numeric order.
 */
package app.res;

/**
 * Stores string ids.
 */
public final class StringIds {
    /**
     * stringA through stringZ are consecutive from 2131755607 to 2131755632 and begin one above
     * stringLowerZ (2131755606), so stringZ is stringA plus 25. As constant variables they can be
     * used as switch case labels, where any two equal values would fail to compile.
     */
    public static final int stringA = 2131755607;
    public static final int stringB = 2131755608;
    public static final int stringC = 2131755609;
    public static final int stringD = 2131755610;
    public static final int stringE = 2131755611;
    public static final int stringF = 2131755612;
    public static final int stringG = 2131755613;
    public static final int stringH = 2131755614;
    public static final int stringI = 2131755615;
    public static final int stringJ = 2131755616;
    public static final int stringK = 2131755617;
    public static final int stringL = 2131755618;
    public static final int stringM = 2131755619;
    public static final int stringN = 2131755620;
    public static final int stringO = 2131755621;
    public static final int stringP = 2131755622;
    public static final int stringQ = 2131755623;
    public static final int stringR = 2131755624;
    public static final int stringS = 2131755625;
    public static final int stringT = 2131755626;
    public static final int stringU = 2131755627;
    public static final int stringV = 2131755628;
    public static final int stringW = 2131755629;
    public static final int stringX = 2131755630;
    public static final int stringY = 2131755631;
    public static final int stringZ = 2131755632;
    /**
     * stringA0 through stringJ0 cover only 2131755659 to 2131755668, right after stringLowerZ0
     * (2131755658). The run breaks after stringJ0, and no constant here holds 2131755669,
     * 2131755670 or 2131755671.
     */
    public static final int stringA0 = 2131755659;
    public static final int stringB0 = 2131755660;
    public static final int stringC0 = 2131755661;
    public static final int stringD0 = 2131755662;
    public static final int stringE0 = 2131755663;
    public static final int stringF0 = 2131755664;
    public static final int stringG0 = 2131755665;
    public static final int stringH0 = 2131755666;
    public static final int stringI0 = 2131755667;
    public static final int stringJ0 = 2131755668;
    /**
     * stringK0 resumes at 2131755672, so in this part of the group a value no longer equals
     * stringA0 plus the letter position: stringK0 is stringA0 plus 13, not plus 10. stringK0
     * through stringZ0 then rise by one up to 2131755687.
     */
    public static final int stringK0 = 2131755672;
    public static final int stringL0 = 2131755673;
    public static final int stringM0 = 2131755674;
    public static final int stringN0 = 2131755675;
    public static final int stringO0 = 2131755676;
    public static final int stringP0 = 2131755677;
    public static final int stringQ0 = 2131755678;
    public static final int stringR0 = 2131755679;
    public static final int stringS0 = 2131755680;
    public static final int stringT0 = 2131755681;
    public static final int stringU0 = 2131755682;
    public static final int stringV0 = 2131755683;
    public static final int stringW0 = 2131755684;
    public static final int stringX0 = 2131755685;
    public static final int stringY0 = 2131755686;
    public static final int stringZ0 = 2131755687;
    /**
     * stringLowerA, stringLowerB and stringLowerC are isolated values (2131755076, 2131755363 and
     * 2131755563) that lie far below the rest. stringLowerB is 287 above stringLowerA and
     * stringLowerC is 200 above stringLowerB, so no arithmetic on the names recovers them.
     */
    public static final int stringLowerA = 2131755076;
    public static final int stringLowerB = 2131755363;
    public static final int stringLowerC = 2131755563;
    /**
     * From stringLowerD at 2131755584, the lowercase letters become consecutive up to stringLowerZ
     * at 2131755606. These 23 values lead straight into stringA.
     */
    public static final int stringLowerD = 2131755584;
    public static final int stringLowerE = 2131755585;
    public static final int stringLowerF = 2131755586;
    public static final int stringLowerG = 2131755587;
    public static final int stringLowerH = 2131755588;
    public static final int stringLowerI = 2131755589;
    public static final int stringLowerJ = 2131755590;
    public static final int stringLowerK = 2131755591;
    public static final int stringLowerL = 2131755592;
    public static final int stringLowerM = 2131755593;
    public static final int stringLowerN = 2131755594;
    public static final int stringLowerO = 2131755595;
    public static final int stringLowerP = 2131755596;
    public static final int stringLowerQ = 2131755597;
    public static final int stringLowerR = 2131755598;
    public static final int stringLowerS = 2131755599;
    public static final int stringLowerT = 2131755600;
    public static final int stringLowerU = 2131755601;
    public static final int stringLowerV = 2131755602;
    public static final int stringLowerW = 2131755603;
    public static final int stringLowerX = 2131755604;
    public static final int stringLowerY = 2131755605;
    public static final int stringLowerZ = 2131755606;
    /**
     * stringLowerA0 through stringLowerZ0 fill 2131755633 to 2131755658, between stringZ
     * (2131755632) and stringA0 (2131755659). The lowercase suffixed group therefore sits
     * numerically before the uppercase one, even though it is declared later.
     */
    public static final int stringLowerA0 = 2131755633;
    public static final int stringLowerB0 = 2131755634;
    public static final int stringLowerC0 = 2131755635;
    public static final int stringLowerD0 = 2131755636;
    public static final int stringLowerE0 = 2131755637;
    public static final int stringLowerF0 = 2131755638;
    public static final int stringLowerG0 = 2131755639;
    public static final int stringLowerH0 = 2131755640;
    public static final int stringLowerI0 = 2131755641;
    public static final int stringLowerJ0 = 2131755642;
    public static final int stringLowerK0 = 2131755643;
    public static final int stringLowerL0 = 2131755644;
    public static final int stringLowerM0 = 2131755645;
    public static final int stringLowerN0 = 2131755646;
    public static final int stringLowerO0 = 2131755647;
    public static final int stringLowerP0 = 2131755648;
    public static final int stringLowerQ0 = 2131755649;
    public static final int stringLowerR0 = 2131755650;
    public static final int stringLowerS0 = 2131755651;
    public static final int stringLowerT0 = 2131755652;
    public static final int stringLowerU0 = 2131755653;
    public static final int stringLowerV0 = 2131755654;
    public static final int stringLowerW0 = 2131755655;
    public static final int stringLowerX0 = 2131755656;
    public static final int stringLowerY0 = 2131755657;
    public static final int stringLowerZ0 = 2131755658;
    /**
     * stringLowerA1 through stringLowerR1 continue from stringZ0 (2131755687) as 2131755688 to
     * 2131755705, which is 18 values ending at the letter R.
     */
    public static final int stringLowerA1 = 2131755688;
    public static final int stringLowerB1 = 2131755689;
    public static final int stringLowerC1 = 2131755690;
    public static final int stringLowerD1 = 2131755691;
    public static final int stringLowerE1 = 2131755692;
    public static final int stringLowerF1 = 2131755693;
    public static final int stringLowerG1 = 2131755694;
    public static final int stringLowerH1 = 2131755695;
    public static final int stringLowerI1 = 2131755696;
    public static final int stringLowerJ1 = 2131755697;
    public static final int stringLowerK1 = 2131755698;
    public static final int stringLowerL1 = 2131755699;
    public static final int stringLowerM1 = 2131755700;
    public static final int stringLowerN1 = 2131755701;
    public static final int stringLowerO1 = 2131755702;
    public static final int stringLowerP1 = 2131755703;
    public static final int stringLowerQ1 = 2131755704;
    public static final int stringLowerR1 = 2131755705;
    /**
     * stringLowerS1 breaks the sequence at 2131755720, 15 above stringLowerR1, so no constant here
     * holds 2131755706 through 2131755719. It is also the highest value in the class.
     */
    public static final int stringLowerS1 = 2131755720;
}
