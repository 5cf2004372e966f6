/*
 * Exposes 119 public static final int constants and declares no methods or state, so every use is
 * a plain field read. Each value is a compile-time constant that Java copies into each class that
 * refers to it, so callers see a changed value only after they are recompiled. Together the values
 * fill 2131231168 through 2131231286 with no gaps and no repeats, but declaration order differs
 * from numeric order.
 */
package app.res;

/**
 * Stores drawable ids.
 */
public final class DrawableIds {
    /**
     * drawableA through drawableZ rise in steps of one from 2131231194 to 2131231219. drawableA is
     * one above drawableLowerZ (2131231193), and drawableZ is one below drawableLowerA0
     * (2131231220). For example, drawableM is drawableA plus 12, or 2131231206. Because these are
     * constant variables, they can serve as switch case labels, where two equal values would fail
     * to compile.
     */
    public static final int drawableA = 2131231194;
    public static final int drawableB = 2131231195;
    public static final int drawableC = 2131231196;
    public static final int drawableD = 2131231197;
    public static final int drawableE = 2131231198;
    public static final int drawableF = 2131231199;
    public static final int drawableG = 2131231200;
    public static final int drawableH = 2131231201;
    public static final int drawableI = 2131231202;
    public static final int drawableJ = 2131231203;
    public static final int drawableK = 2131231204;
    public static final int drawableL = 2131231205;
    public static final int drawableM = 2131231206;
    public static final int drawableN = 2131231207;
    public static final int drawableO = 2131231208;
    public static final int drawableP = 2131231209;
    public static final int drawableQ = 2131231210;
    public static final int drawableR = 2131231211;
    public static final int drawableS = 2131231212;
    public static final int drawableT = 2131231213;
    public static final int drawableU = 2131231214;
    public static final int drawableV = 2131231215;
    public static final int drawableW = 2131231216;
    public static final int drawableX = 2131231217;
    public static final int drawableY = 2131231218;
    public static final int drawableZ = 2131231219;
    /**
     * drawableA0 through drawableZ0 continue from 2131231246 to 2131231271, directly after
     * drawableLowerZ0 (2131231245), so this suffixed group sits numerically above the unsuffixed
     * lowercase group rather than next to drawableA.
     */
    public static final int drawableA0 = 2131231246;
    public static final int drawableB0 = 2131231247;
    public static final int drawableC0 = 2131231248;
    public static final int drawableD0 = 2131231249;
    public static final int drawableE0 = 2131231250;
    public static final int drawableF0 = 2131231251;
    public static final int drawableG0 = 2131231252;
    public static final int drawableH0 = 2131231253;
    public static final int drawableI0 = 2131231254;
    public static final int drawableJ0 = 2131231255;
    public static final int drawableK0 = 2131231256;
    public static final int drawableL0 = 2131231257;
    public static final int drawableM0 = 2131231258;
    public static final int drawableN0 = 2131231259;
    public static final int drawableO0 = 2131231260;
    public static final int drawableP0 = 2131231261;
    public static final int drawableQ0 = 2131231262;
    public static final int drawableR0 = 2131231263;
    public static final int drawableS0 = 2131231264;
    public static final int drawableT0 = 2131231265;
    public static final int drawableU0 = 2131231266;
    public static final int drawableV0 = 2131231267;
    public static final int drawableW0 = 2131231268;
    public static final int drawableX0 = 2131231269;
    public static final int drawableY0 = 2131231270;
    public static final int drawableZ0 = 2131231271;
    /**
     * drawableLowerA through drawableLowerZ hold the lowest values in the class, 2131231168 to
     * 2131231193, even though they are declared after the uppercase groups. drawableLowerZ minus
     * drawableLowerA is 25, which matches 26 letters.
     */
    public static final int drawableLowerA = 2131231168;
    public static final int drawableLowerB = 2131231169;
    public static final int drawableLowerC = 2131231170;
    public static final int drawableLowerD = 2131231171;
    public static final int drawableLowerE = 2131231172;
    public static final int drawableLowerF = 2131231173;
    public static final int drawableLowerG = 2131231174;
    public static final int drawableLowerH = 2131231175;
    public static final int drawableLowerI = 2131231176;
    public static final int drawableLowerJ = 2131231177;
    public static final int drawableLowerK = 2131231178;
    public static final int drawableLowerL = 2131231179;
    public static final int drawableLowerM = 2131231180;
    public static final int drawableLowerN = 2131231181;
    public static final int drawableLowerO = 2131231182;
    public static final int drawableLowerP = 2131231183;
    public static final int drawableLowerQ = 2131231184;
    public static final int drawableLowerR = 2131231185;
    public static final int drawableLowerS = 2131231186;
    public static final int drawableLowerT = 2131231187;
    public static final int drawableLowerU = 2131231188;
    public static final int drawableLowerV = 2131231189;
    public static final int drawableLowerW = 2131231190;
    public static final int drawableLowerX = 2131231191;
    public static final int drawableLowerY = 2131231192;
    public static final int drawableLowerZ = 2131231193;
    /**
     * drawableLowerA0 through drawableLowerZ0 occupy 2131231220 to 2131231245 and exactly fill the
     * span between drawableZ and drawableA0, so any value inside the covered range already belongs
     * to some constant.
     */
    public static final int drawableLowerA0 = 2131231220;
    public static final int drawableLowerB0 = 2131231221;
    public static final int drawableLowerC0 = 2131231222;
    public static final int drawableLowerD0 = 2131231223;
    public static final int drawableLowerE0 = 2131231224;
    public static final int drawableLowerF0 = 2131231225;
    public static final int drawableLowerG0 = 2131231226;
    public static final int drawableLowerH0 = 2131231227;
    public static final int drawableLowerI0 = 2131231228;
    public static final int drawableLowerJ0 = 2131231229;
    public static final int drawableLowerK0 = 2131231230;
    public static final int drawableLowerL0 = 2131231231;
    public static final int drawableLowerM0 = 2131231232;
    public static final int drawableLowerN0 = 2131231233;
    public static final int drawableLowerO0 = 2131231234;
    public static final int drawableLowerP0 = 2131231235;
    public static final int drawableLowerQ0 = 2131231236;
    public static final int drawableLowerR0 = 2131231237;
    public static final int drawableLowerS0 = 2131231238;
    public static final int drawableLowerT0 = 2131231239;
    public static final int drawableLowerU0 = 2131231240;
    public static final int drawableLowerV0 = 2131231241;
    public static final int drawableLowerW0 = 2131231242;
    public static final int drawableLowerX0 = 2131231243;
    public static final int drawableLowerY0 = 2131231244;
    public static final int drawableLowerZ0 = 2131231245;
    /**
     * drawableLowerA1 through drawableLowerO1 are the last 15 values, 2131231272 to 2131231286,
     * following drawableZ0 (2131231271). Because the run stops at O, the groups give
     * 26+26+26+26+15, or 119, constants.
     */
    public static final int drawableLowerA1 = 2131231272;
    public static final int drawableLowerB1 = 2131231273;
    public static final int drawableLowerC1 = 2131231274;
    public static final int drawableLowerD1 = 2131231275;
    public static final int drawableLowerE1 = 2131231276;
    public static final int drawableLowerF1 = 2131231277;
    public static final int drawableLowerG1 = 2131231278;
    public static final int drawableLowerH1 = 2131231279;
    public static final int drawableLowerI1 = 2131231280;
    public static final int drawableLowerJ1 = 2131231281;
    public static final int drawableLowerK1 = 2131231282;
    public static final int drawableLowerL1 = 2131231283;
    public static final int drawableLowerM1 = 2131231284;
    public static final int drawableLowerN1 = 2131231285;
    /**
     * drawableLowerO1 holds the maximum, 2131231286, which is 118 above drawableLowerA. A span of
     * 118 plus one equals the 119 constants, which confirms that the set has no holes.
     */
    public static final int drawableLowerO1 = 2131231286;
}
