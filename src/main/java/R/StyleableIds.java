/*
 * Compile-time tables of int ids, grouped into literal arrays, plus named position constants for
 * some of the arrays. Nothing here is computed at run time. Every array lists its values in
 * strictly ascending order with no repeats, so a position constant always selects one distinct
 * value. Several arrays share values, or are equal element for element, yet each is its own array
 * object, so positions from one set are never interchangeable with another's.
 */
package R;

// Attribute sets of styleable resources; each ATTRS_nn_INDEX_k is the position k within ATTRS_nn.
public abstract class StyleableIds {

    /**
     * Twenty-nine values; its first two, 2130968635 and 2130968636, also open ATTRS_05, and its
     * run 2130968744 to 2130968749 reappears inside ATTRS_56 at positions 5 to 10.
     */
    public static final int[] ATTRS_01 = {2130968635, 2130968636, 2130968637, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968763, 2130968776, 2130968777, 2130968798, 2130968847, 2130968852, 2130968857, 2130968858, 2130968860, 2130968875, 2130968887, 2130968978, 2130968995, 2130969017, 2130969036, 2130969037, 2130969098, 2130969101, 2130969181, 2130969191};
    /**
     * One-element set; its only value, 16842931, is also position 0 of ATTRS_22 and ATTRS_30, so
     * one id can belong to several sets at different or equal positions.
     */
    public static final int[] ATTRS_02 = {16842931};
    public static final int[] ATTRS_03 = {16843071};
    /**
     * Zero-length set with no valid position: any index into it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_04 = new int[0];
    public static final int[] ATTRS_05 = {2130968635, 2130968636, 2130968721, 2130968847, 2130969101, 2130969191};
    public static final int[] ATTRS_06 = {2130968807, 2130968876};
    public static final int[] ATTRS_07 = {16842994, 2130968672, 2130968673, 2130968967, 2130968968, 2130968992, 2130969068, 2130969069};
    /**
     * ATTRS_08 and ATTRS_50 hold the same six values in the same order but are separate array
     * objects, so comparing them with == gives false while Arrays.equals gives true.
     */
    public static final int[] ATTRS_08 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is the last entry here, the first entry of ATTRS_10 and the only entry of ATTRS_51,
     * so its position depends on which set is read: 1, 0 and 0.
     */
    public static final int[] ATTRS_09 = {16842960, 16843161};
    public static final int[] ATTRS_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_11 = {16843033, 2130969085, 2130969179, 2130969180};
    public static final int[] ATTRS_12 = {16843074, 2130969176, 2130969177, 2130969178};
    public static final int[] ATTRS_13 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * ATTRS_14 and ATTRS_55 share 2130968830, 2130968840, 2130969140 and 2130969166, but at
     * different positions: 2130968830 is position 15 here and position 12 in ATTRS_55.
     */
    public static final int[] ATTRS_14 = {16842804, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968781, 2130968782, 2130968783, 2130968784, 2130968786, 2130968787, 2130968788, 2130968789, 2130968827, 2130968830, 2130968840, 2130968897, 2130968961, 2130969140, 2130969166};
    /**
     * By far the largest set; two smaller ids, 16842839 and 16842926, sit at positions 0 and 1
     * before the long ascending run of larger ones.
     */
    public static final int[] ATTRS_15 = {16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968611, 2130968616, 2130968617, 2130968618, 2130968619, 2130968629, 2130968651, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968675, 2130968676, 2130968689, 2130968694, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968738, 2130968756, 2130968767, 2130968772, 2130968773, 2130968778, 2130968780, 2130968791, 2130968792, 2130968794, 2130968795, 2130968797, 2130968857, 2130968874, 2130968963, 2130968964, 2130968965, 2130968966, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130969007, 2130969008, 2130969009, 2130969016, 2130969018, 2130969041, 2130969042, 2130969043, 2130969044, 2130969054, 2130969057, 2130969059, 2130969060, 2130969082, 2130969083, 2130969110, 2130969151, 2130969152, 2130969153, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969162, 2130969163, 2130969193, 2130969194, 2130969195, 2130969196, 2130969203, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215};
    /**
     * Its position 1 value, 2130969059, also appears inside ATTRS_15.
     */
    public static final int[] ATTRS_16 = {16843534, 2130969059};
    public static final int[] ATTRS_17 = {2130968623};
    /**
     * Six values with constants for every position from 0 to 5; ATTRS_18_INDEX_3, for example,
     * picks 2130968775.
     */
    public static final int[] ATTRS_18 = {16843247, 16843248, 16843249, 2130968775, 2130969104, 2130969105};
    public static final int ATTRS_18_INDEX_0 = 0;
    public static final int ATTRS_18_INDEX_1 = 1;
    public static final int ATTRS_18_INDEX_2 = 2;
    public static final int ATTRS_18_INDEX_3 = 3;
    public static final int ATTRS_18_INDEX_4 = 4;
    public static final int ATTRS_18_INDEX_5 = 5;
    public static final int[] ATTRS_19 = {16843173, 16843551, 16844359, 2130968624, 2130968895};
    public static final int[] ATTRS_20 = {16843015, 2130968670, 2130968677, 2130968678};
    public static final int[] ATTRS_21 = {2130968894, 2130969092};
    public static final int[] ATTRS_22 = {16842931, 2130968900, 2130968901, 2130968902, 2130968946, 2130968955, 2130968956};
    /**
     * Twelve values and twelve constants, 0 to 11; ATTRS_23_INDEX_6 picks 2130968768, the first
     * value after the six consecutive ids 16843250 to 16843255.
     */
    public static final int[] ATTRS_23 = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968768, 2130968769, 2130968770, 2130968774, 2130968997, 2130969019};
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_2 = 2;
    public static final int ATTRS_23_INDEX_3 = 3;
    public static final int ATTRS_23_INDEX_4 = 4;
    public static final int ATTRS_23_INDEX_5 = 5;
    public static final int ATTRS_23_INDEX_6 = 6;
    public static final int ATTRS_23_INDEX_7 = 7;
    public static final int ATTRS_23_INDEX_8 = 8;
    public static final int ATTRS_23_INDEX_9 = 9;
    public static final int ATTRS_23_INDEX_10 = 10;
    public static final int ATTRS_23_INDEX_11 = 11;
    public static final int[] ATTRS_24 = {2130968627, 2130968628, 2130968641, 2130968726, 2130968785, 2130968844, 2130969081, 2130969172};
    /**
     * Eight consecutive ids, 2130968831 through 2130968838, so position k holds 2130968831 + k;
     * for k = 3 that is 2130968834.
     */
    public static final int[] ATTRS_25 = {2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838};
    /**
     * Shares 2130968840 with ATTRS_14 and ATTRS_55; here it sits at position 7, after five smaller
     * ids and 2130968829, 2130968839.
     */
    public static final int[] ATTRS_26 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968829, 2130968839, 2130968840, 2130968841, 2130969201};
    public static final int[] ATTRS_27 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_28 = {16843173, 16844052};
    public static final int[] ATTRS_29 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968777, 2130968779, 2130968988, 2130969064};
    public static final int[] ATTRS_30 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_31 = {16843436, 16843437};
    /**
     * ATTRS_32 and ATTRS_36 have the same four values and matching constants, so ATTRS_32_INDEX_2
     * and ATTRS_36_INDEX_2 both pick 2130968803; reordering one array without the other would make
     * the equally numbered constants pick different values.
     */
    public static final int[] ATTRS_32 = {16842930, 16843256, 2130968803, 2130968804};
    /**
     * Constants cover all four positions of ATTRS_32, 0 to 3; position 0 holds 16842930.
     */
    public static final int ATTRS_32_INDEX_0 = 0;
    public static final int ATTRS_32_INDEX_1 = 1;
    public static final int ATTRS_32_INDEX_2 = 2;
    public static final int ATTRS_32_INDEX_3 = 3;
    public static final int[] ATTRS_33 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Twenty-three values, none with a named position constant; position 13, for instance, holds
     * 2130968590, the first of the larger ids.
     */
    public static final int[] ATTRS_34 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968608, 2130968609, 2130968625, 2130968743, 2130968867, 2130968868, 2130968999, 2130969063, 2130969197};
    public static final int[] ATTRS_35 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969034, 2130969096};
    public static final int[] ATTRS_36 = {16842930, 16843256, 2130968803, 2130968804};
    /**
     * Same numbering as the ATTRS_32 constants, position 0 to 3, over an array with the same
     * contents.
     */
    public static final int ATTRS_36_INDEX_0 = 0;
    public static final int ATTRS_36_INDEX_1 = 1;
    public static final int ATTRS_36_INDEX_2 = 2;
    public static final int ATTRS_36_INDEX_3 = 3;
    /**
     * Its first value, 16843126, is also position 1 of ATTRS_49.
     */
    public static final int[] ATTRS_37 = {16843126, 16843465, 2130969002};
    public static final int[] ATTRS_38 = {2130969087};
    /**
     * Thirty-five values; the constants ATTRS_39_INDEX_0 to ATTRS_39_INDEX_34 cover every
     * position, so the last valid index is 34, which picks 2130969205.
     */
    public static final int[] ATTRS_39 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968620, 2130968622, 2130968765, 2130968766, 2130968800, 2130968843, 2130968860, 2130968865, 2130968880, 2130968893, 2130968898, 2130969000, 2130969015, 2130969058, 2130969062, 2130969071, 2130969103, 2130969181, 2130969205};
    public static final int ATTRS_39_INDEX_0 = 0;
    public static final int ATTRS_39_INDEX_1 = 1;
    public static final int ATTRS_39_INDEX_2 = 2;
    public static final int ATTRS_39_INDEX_3 = 3;
    public static final int ATTRS_39_INDEX_4 = 4;
    public static final int ATTRS_39_INDEX_5 = 5;
    public static final int ATTRS_39_INDEX_6 = 6;
    public static final int ATTRS_39_INDEX_7 = 7;
    public static final int ATTRS_39_INDEX_8 = 8;
    public static final int ATTRS_39_INDEX_9 = 9;
    public static final int ATTRS_39_INDEX_10 = 10;
    public static final int ATTRS_39_INDEX_11 = 11;
    public static final int ATTRS_39_INDEX_12 = 12;
    public static final int ATTRS_39_INDEX_13 = 13;
    public static final int ATTRS_39_INDEX_14 = 14;
    public static final int ATTRS_39_INDEX_15 = 15;
    /**
     * First position past the sixteen smaller ids at positions 0 to 15; it picks 2130968620.
     */
    public static final int ATTRS_39_INDEX_16 = 16;
    public static final int ATTRS_39_INDEX_17 = 17;
    public static final int ATTRS_39_INDEX_18 = 18;
    public static final int ATTRS_39_INDEX_19 = 19;
    public static final int ATTRS_39_INDEX_20 = 20;
    public static final int ATTRS_39_INDEX_21 = 21;
    public static final int ATTRS_39_INDEX_22 = 22;
    public static final int ATTRS_39_INDEX_23 = 23;
    public static final int ATTRS_39_INDEX_24 = 24;
    public static final int ATTRS_39_INDEX_25 = 25;
    public static final int ATTRS_39_INDEX_26 = 26;
    public static final int ATTRS_39_INDEX_27 = 27;
    public static final int ATTRS_39_INDEX_28 = 28;
    public static final int ATTRS_39_INDEX_29 = 29;
    public static final int ATTRS_39_INDEX_30 = 30;
    public static final int ATTRS_39_INDEX_31 = 31;
    public static final int ATTRS_39_INDEX_32 = 32;
    public static final int ATTRS_39_INDEX_33 = 33;
    public static final int ATTRS_39_INDEX_34 = 34;
    /**
     * ATTRS_40 and ATTRS_41 are equal element for element, four values each, but are distinct
     * arrays with no position constants.
     */
    public static final int[] ATTRS_40 = {16842994, 16843049, 16843050, 2130968621};
    public static final int[] ATTRS_41 = {16842994, 16843049, 16843050, 2130968621};
    /**
     * Three values; only positions 1 and 2 have constants, picking 2130968877 and 2130969001,
     * while 16843239 at position 0 has none.
     */
    public static final int[] ATTRS_42 = {16843239, 2130968877, 2130969001};
    public static final int ATTRS_42_INDEX_1 = 1;
    public static final int ATTRS_42_INDEX_2 = 2;
    /**
     * Four values; constants exist for positions 2 and 3, selecting 2130968984 and 2130968987.
     */
    public static final int[] ATTRS_43 = {16843039, 16843040, 2130968984, 2130968987};
    public static final int ATTRS_43_INDEX_2 = 2;
    public static final int ATTRS_43_INDEX_3 = 3;
    /**
     * Twenty-three values; its middle run 2130969020 through 2130969033 is consecutive, fourteen
     * ids at positions 4 to 17, followed by 2130969046 at position 18.
     */
    public static final int[] ATTRS_44 = {2130968688, 2130968771, 2130968793, 2130968796, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969046, 2130969056, 2130969108, 2130969109, 2130969216};
    public static final int[] ATTRS_45 = {2130969003, 2130969006};
    public static final int[] ATTRS_46 = {16842948, 16842993, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968899, 2130969045, 2130969075, 2130969086};
    public static final int[] ATTRS_47 = {16842970, 16843039, 16843296, 16843364, 2130968714, 2130968739, 2130968764, 2130968845, 2130968871, 2130968898, 2130969038, 2130969039, 2130969052, 2130969053, 2130969097, 2130969102, 2130969204};
    /**
     * Six values with constants for positions 1 to 5; ATTRS_48_INDEX_1 picks 16843062 and
     * ATTRS_48_INDEX_5 picks 2130969066.
     */
    public static final int[] ATTRS_48 = {16842994, 16843062, 2130968615, 2130968990, 2130969055, 2130969066};
    public static final int ATTRS_48_INDEX_1 = 1;
    public static final int ATTRS_48_INDEX_2 = 2;
    public static final int ATTRS_48_INDEX_3 = 3;
    public static final int ATTRS_48_INDEX_4 = 4;
    public static final int ATTRS_48_INDEX_5 = 5;
    /**
     * Its last value, 2130969017, also appears in ATTRS_01 and ATTRS_56.
     */
    public static final int[] ATTRS_49 = {16842930, 16843126, 16843131, 16843362, 2130969017};
    public static final int[] ATTRS_50 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_51 = {16843161};
    public static final int[] ATTRS_52 = {16843044, 16843045, 16843074, 2130969067, 2130969084, 2130969106, 2130969107, 2130969111, 2130969173, 2130969174, 2130969175, 2130969198, 2130969199, 2130969200};
    /**
     * Ten values whose first three match ATTRS_18, but they diverge from position 3: 2130968775,
     * which is ATTRS_18 position 3, sits at position 5 here, so constants of one set must not
     * index the other.
     */
    public static final int[] ATTRS_53 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968775, 2130969104, 2130969105, 2130969112, 2130969113};
    public static final int ATTRS_53_INDEX_0 = 0;
    public static final int ATTRS_53_INDEX_1 = 1;
    public static final int ATTRS_53_INDEX_2 = 2;
    public static final int ATTRS_53_INDEX_3 = 3;
    public static final int ATTRS_53_INDEX_4 = 4;
    public static final int ATTRS_53_INDEX_5 = 5;
    public static final int ATTRS_53_INDEX_6 = 6;
    public static final int ATTRS_53_INDEX_7 = 7;
    public static final int ATTRS_53_INDEX_8 = 8;
    public static final int ATTRS_53_INDEX_9 = 9;
    /**
     * Same values and same constants as ATTRS_53, so each ATTRS_54_INDEX_k equals ATTRS_53_INDEX_k
     * and picks the same value from either array.
     */
    public static final int[] ATTRS_54 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968775, 2130969104, 2130969105, 2130969112, 2130969113};
    public static final int ATTRS_54_INDEX_0 = 0;
    public static final int ATTRS_54_INDEX_1 = 1;
    public static final int ATTRS_54_INDEX_2 = 2;
    public static final int ATTRS_54_INDEX_3 = 3;
    public static final int ATTRS_54_INDEX_4 = 4;
    public static final int ATTRS_54_INDEX_5 = 5;
    public static final int ATTRS_54_INDEX_6 = 6;
    public static final int ATTRS_54_INDEX_7 = 7;
    public static final int ATTRS_54_INDEX_8 = 8;
    public static final int ATTRS_54_INDEX_9 = 9;
    public static final int[] ATTRS_55 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968830, 2130968840, 2130969140, 2130969166};
    /**
     * Thirty values; the eight consecutive ids 2130969183 through 2130969190 fill positions 22 to
     * 29, the end of the array.
     */
    public static final int[] ATTRS_56 = {16842927, 16843072, 2130968671, 2130968722, 2130968723, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968978, 2130968979, 2130968983, 2130968989, 2130968993, 2130968994, 2130969017, 2130969098, 2130969099, 2130969100, 2130969181, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190};
    public static final int[] ATTRS_57 = {16842752, 16842970, 2130969004, 2130969005, 2130969169};
    public static final int[] ATTRS_58 = {16842964, 2130968638, 2130968639};
    /**
     * Last set: 16842960, 16842994 and 16842995; 16842994 is also position 0 of ATTRS_07,
     * ATTRS_40, ATTRS_41 and ATTRS_48.
     */
    public static final int[] ATTRS_59 = {16842960, 16842994, 16842995};
}
