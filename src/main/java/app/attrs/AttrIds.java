/*
 * Defines 32 fixed arrays of integer ids, group1Attrs to group32Attrs, plus int constants that
 * name positions inside them, so other code can pick an entry out of an array by name rather than
 * by a bare literal. Nothing here runs: every member is a static final field set from literals. No
 * index constant refers to its array, so the pairing of groupNIndexM with groupNAttrs rests only
 * on the shared group number and on each constant equalling its M. Every array lists its ids in
 * strictly ascending numeric order with no repeats, and every index constant is below the length
 * of its group's array.
 */
package app.attrs;

/**
 * Styleable attribute id arrays ({@code groupNAttrs}) and the positions of
 * their entries ({@code groupNIndexM} is position M in {@code groupNAttrs}).
 */
public final class AttrIds {

    /**
     * Each index constant is a compile-time constant, so Java copies its value into every class
     * that reads it; after a value here changes, those classes must be recompiled or they keep the
     * old number. The order in which the constants are declared carries no meaning, and the groups
     * are interleaved. Example: group4Index5 is 5, and group4Attrs[5] is 0x7f04018e.
     */
    public static final int group4Index5 = 0x00000005;
    /**
     * group7Attrs has 40 entries, so its valid positions run from 0 to 39; this constant reaches
     * group7Attrs[30], 0x7f04012d, the first id after the run that ends at 0x7f0400a9.
     */
    public static final int group7Index30 = 0x0000001e;
    /**
     * Worked pick: group12Attrs[11] is 0x7f040261, the entry between 0x7f040218 at 10 and
     * 0x7f04026d at 12.
     */
    public static final int group12Index11 = 0x0000000b;
    public static final int group19Index5 = 0x00000005;
    /**
     * group29Attrs is nearly consecutive, so position M holds 0x7f0402c0 + M for M from 0 to 21.
     * For example, position 1 holds 0x7f0402c1.
     */
    public static final int group29Index1 = 0x00000001;
    /**
     * group31Attrs opens with three 0x0101 ids, so the run 0x7f04005b..0x7f040065 fills positions
     * 3 to 13, and this constant lands on its last id, 0x7f040065.
     */
    public static final int group31Index13 = 0x0000000d;
    public static final int group4Index6 = 0x00000006;
    public static final int group7Index31 = 0x0000001f;
    public static final int group12Index12 = 0x0000000c;
    public static final int group19Index6 = 0x00000006;
    public static final int group29Index2 = 0x00000002;
    public static final int group31Index14 = 0x0000000e;
    public static final int group4Index7 = 0x00000007;
    public static final int group7Index32 = 0x00000020;
    /**
     * group12Attrs[15] is 0x7f040285. The ids at positions 13 and 14 here, 0x7f04027d and
     * 0x7f040280, sit at 35 and 36 in group7Attrs and at 52 and 53 in group31Attrs, so an index is
     * meaningful only against its own group's array.
     */
    public static final int group12Index15 = 0x0000000f;
    public static final int group19Index7 = 0x00000007;
    public static final int group29Index3 = 0x00000003;
    public static final int group31Index15 = 0x0000000f;
    public static final int group4Index8 = 0x00000008;
    public static final int group7Index33 = 0x00000021;
    public static final int group12Index16 = 0x00000010;
    public static final int group19Index8 = 0x00000008;
    public static final int group29Index4 = 0x00000004;
    public static final int group31Index16 = 0x00000010;
    public static final int group4Index9 = 0x00000009;
    public static final int group7Index34 = 0x00000022;
    public static final int group19Index9 = 0x00000009;
    public static final int group29Index5 = 0x00000005;
    public static final int group31Index17 = 0x00000011;
    public static final int group4Index10 = 0x0000000a;
    public static final int group7Index35 = 0x00000023;
    /**
     * group13Attrs holds the single id that is also group11Attrs[0], so group13Index0 and
     * group11Index0 both select 0x7f04004a from their own arrays.
     */
    public static final int group13Index0 = 0x00000000;
    public static final int group29Index6 = 0x00000006;
    public static final int group31Index18 = 0x00000012;
    public static final int group4Index11 = 0x0000000b;
    public static final int group7Index37 = 0x00000025;
    public static final int group20Index0 = 0x00000000;
    public static final int group29Index7 = 0x00000007;
    public static final int group31Index19 = 0x00000013;
    public static final int group7Index38 = 0x00000026;
    public static final int group14Index0 = 0x00000000;
    public static final int group20Index1 = 0x00000001;
    public static final int group29Index8 = 0x00000008;
    public static final int group31Index20 = 0x00000014;
    public static final int group5Index0 = 0x00000000;
    public static final int group7Index39 = 0x00000027;
    public static final int group14Index1 = 0x00000001;
    public static final int group20Index2 = 0x00000002;
    public static final int group29Index9 = 0x00000009;
    public static final int group31Index21 = 0x00000015;
    public static final int group5Index1 = 0x00000001;
    public static final int group20Index3 = 0x00000003;
    public static final int group29Index10 = 0x0000000a;
    public static final int group31Index22 = 0x00000016;
    public static final int group5Index2 = 0x00000002;
    public static final int group8Index0 = 0x00000000;
    public static final int group15Index0 = 0x00000000;
    public static final int group20Index4 = 0x00000004;
    public static final int group29Index11 = 0x0000000b;
    public static final int group31Index23 = 0x00000017;
    public static final int group5Index3 = 0x00000003;
    public static final int group8Index1 = 0x00000001;
    public static final int group15Index1 = 0x00000001;
    /**
     * group20Attrs[8] is 0x7f0402a9 and group20Attrs[9] is 0x7f0402aa, the last of its ten
     * entries.
     */
    public static final int group20Index8 = 0x00000008;
    public static final int group29Index12 = 0x0000000c;
    public static final int group31Index24 = 0x00000018;
    public static final int group5Index4 = 0x00000004;
    public static final int group8Index2 = 0x00000002;
    public static final int group15Index2 = 0x00000002;
    public static final int group20Index9 = 0x00000009;
    public static final int group29Index13 = 0x0000000d;
    public static final int group31Index25 = 0x00000019;
    public static final int group5Index5 = 0x00000005;
    public static final int group8Index3 = 0x00000003;
    public static final int group29Index14 = 0x0000000e;
    public static final int group31Index26 = 0x0000001a;
    public static final int group5Index6 = 0x00000006;
    public static final int group8Index4 = 0x00000004;
    public static final int group16Index0 = 0x00000000;
    public static final int group21Index0 = 0x00000000;
    public static final int group29Index15 = 0x0000000f;
    public static final int group31Index27 = 0x0000001b;
    public static final int group5Index7 = 0x00000007;
    public static final int group8Index5 = 0x00000005;
    public static final int group16Index1 = 0x00000001;
    public static final int group21Index1 = 0x00000001;
    public static final int group29Index16 = 0x00000010;
    public static final int group31Index28 = 0x0000001c;
    public static final int group5Index8 = 0x00000008;
    public static final int group8Index6 = 0x00000006;
    public static final int group16Index2 = 0x00000002;
    public static final int group29Index17 = 0x00000011;
    public static final int group31Index29 = 0x0000001d;
    public static final int group5Index9 = 0x00000009;
    public static final int group16Index3 = 0x00000003;
    public static final int group22Index0 = 0x00000000;
    /**
     * group29Attrs skips 0x7f0402d6, so from position 22 onward the entry is 0x7f0402c0 + M + 1.
     * For example, position 22 holds 0x7f0402d7.
     */
    public static final int group29Index18 = 0x00000012;
    public static final int group31Index30 = 0x0000001e;
    public static final int group5Index10 = 0x0000000a;
    public static final int group9Index0 = 0x00000000;
    public static final int group29Index19 = 0x00000013;
    public static final int group31Index31 = 0x0000001f;
    public static final int group9Index1 = 0x00000001;
    public static final int group17Index0 = 0x00000000;
    public static final int group23Index0 = 0x00000000;
    public static final int group29Index20 = 0x00000014;
    public static final int group31Index32 = 0x00000020;
    /**
     * This is the only position constant declared for group6Attrs; it selects 0x7f04007d, after
     * the two 0x0101 ids and 0x7f04007c.
     */
    public static final int group6Index3 = 0x00000003;
    public static final int group9Index2 = 0x00000002;
    public static final int group17Index1 = 0x00000001;
    public static final int group23Index1 = 0x00000001;
    public static final int group29Index21 = 0x00000015;
    public static final int group31Index33 = 0x00000021;
    public static final int group9Index3 = 0x00000003;
    public static final int group17Index2 = 0x00000002;
    public static final int group29Index22 = 0x00000016;
    public static final int group31Index34 = 0x00000022;
    public static final int group7Index0 = 0x00000000;
    public static final int group9Index4 = 0x00000004;
    public static final int group17Index3 = 0x00000003;
    public static final int group24Index0 = 0x00000000;
    public static final int group29Index23 = 0x00000017;
    public static final int group31Index35 = 0x00000023;
    public static final int group7Index1 = 0x00000001;
    public static final int group9Index5 = 0x00000005;
    public static final int group17Index4 = 0x00000004;
    public static final int group24Index1 = 0x00000001;
    public static final int group29Index24 = 0x00000018;
    public static final int group31Index36 = 0x00000024;
    public static final int group7Index2 = 0x00000002;
    public static final int group9Index6 = 0x00000006;
    public static final int group17Index5 = 0x00000005;
    public static final int group31Index37 = 0x00000025;
    public static final int group7Index3 = 0x00000003;
    public static final int group9Index7 = 0x00000007;
    public static final int group17Index6 = 0x00000006;
    public static final int group25Index0 = 0x00000000;
    public static final int group30Index0 = 0x00000000;
    public static final int group31Index38 = 0x00000026;
    public static final int group7Index4 = 0x00000004;
    public static final int group9Index8 = 0x00000008;
    public static final int group17Index7 = 0x00000007;
    public static final int group25Index1 = 0x00000001;
    public static final int group30Index1 = 0x00000001;
    public static final int group31Index39 = 0x00000027;
    /**
     * group1Index0 to group1Index7 name all eight positions of group1Attrs.
     */
    public static final int group1Index0 = 0x00000000;
    public static final int group7Index5 = 0x00000005;
    public static final int group9Index9 = 0x00000009;
    public static final int group17Index8 = 0x00000008;
    public static final int group25Index2 = 0x00000002;
    public static final int group30Index2 = 0x00000002;
    public static final int group31Index40 = 0x00000028;
    public static final int group1Index1 = 0x00000001;
    public static final int group7Index6 = 0x00000006;
    public static final int group9Index10 = 0x0000000a;
    public static final int group17Index9 = 0x00000009;
    public static final int group30Index3 = 0x00000003;
    public static final int group31Index41 = 0x00000029;
    public static final int group1Index2 = 0x00000002;
    public static final int group7Index7 = 0x00000007;
    public static final int group9Index11 = 0x0000000b;
    public static final int group17Index10 = 0x0000000a;
    public static final int group26Index0 = 0x00000000;
    public static final int group30Index4 = 0x00000004;
    public static final int group31Index42 = 0x0000002a;
    public static final int group1Index3 = 0x00000003;
    public static final int group7Index8 = 0x00000008;
    public static final int group9Index12 = 0x0000000c;
    public static final int group17Index11 = 0x0000000b;
    public static final int group30Index5 = 0x00000005;
    public static final int group31Index43 = 0x0000002b;
    public static final int group1Index4 = 0x00000004;
    public static final int group7Index9 = 0x00000009;
    public static final int group9Index13 = 0x0000000d;
    public static final int group17Index12 = 0x0000000c;
    public static final int group27Index0 = 0x00000000;
    public static final int group30Index6 = 0x00000006;
    public static final int group31Index44 = 0x0000002c;
    public static final int group1Index5 = 0x00000005;
    public static final int group7Index10 = 0x0000000a;
    public static final int group9Index14 = 0x0000000e;
    public static final int group17Index13 = 0x0000000d;
    public static final int group27Index1 = 0x00000001;
    public static final int group30Index7 = 0x00000007;
    public static final int group31Index45 = 0x0000002d;
    public static final int group1Index6 = 0x00000006;
    public static final int group7Index11 = 0x0000000b;
    public static final int group9Index15 = 0x0000000f;
    public static final int group17Index14 = 0x0000000e;
    public static final int group27Index2 = 0x00000002;
    public static final int group30Index8 = 0x00000008;
    public static final int group31Index46 = 0x0000002e;
    public static final int group1Index7 = 0x00000007;
    public static final int group7Index12 = 0x0000000c;
    public static final int group17Index15 = 0x0000000f;
    public static final int group27Index3 = 0x00000003;
    public static final int group30Index9 = 0x00000009;
    public static final int group31Index47 = 0x0000002f;
    public static final int group7Index13 = 0x0000000d;
    public static final int group10Index0 = 0x00000000;
    public static final int group17Index18 = 0x00000012;
    public static final int group27Index4 = 0x00000004;
    public static final int group30Index10 = 0x0000000a;
    public static final int group31Index48 = 0x00000030;
    public static final int group2Index0 = 0x00000000;
    public static final int group7Index14 = 0x0000000e;
    public static final int group10Index1 = 0x00000001;
    public static final int group17Index19 = 0x00000013;
    public static final int group27Index5 = 0x00000005;
    /**
     * group30Attrs starts with twelve 0x0101 ids, so position 12 is its first 0x7f04 id,
     * 0x7f040152.
     */
    public static final int group30Index12 = 0x0000000c;
    public static final int group31Index49 = 0x00000031;
    public static final int group2Index1 = 0x00000001;
    public static final int group7Index15 = 0x0000000f;
    public static final int group27Index6 = 0x00000006;
    public static final int group30Index14 = 0x0000000e;
    public static final int group31Index50 = 0x00000032;
    public static final int group7Index16 = 0x00000010;
    public static final int group11Index0 = 0x00000000;
    /**
     * group18 constants start at position 1, 0x7f0400f9, and run to position 8, 0x7f04033f.
     */
    public static final int group18Index1 = 0x00000001;
    public static final int group27Index7 = 0x00000007;
    public static final int group31Index51 = 0x00000033;
    public static final int group3Index0 = 0x00000000;
    public static final int group7Index17 = 0x00000011;
    public static final int group11Index1 = 0x00000001;
    public static final int group18Index2 = 0x00000002;
    public static final int group27Index8 = 0x00000008;
    public static final int group31Index0 = 0x00000000;
    /**
     * group31Attrs[54] is 0x7f040299, the start of the run 0x7f040299..0x7f04029d that fills
     * positions 54 to 58.
     */
    public static final int group31Index54 = 0x00000036;
    public static final int group3Index1 = 0x00000001;
    public static final int group7Index18 = 0x00000012;
    public static final int group18Index3 = 0x00000003;
    public static final int group27Index9 = 0x00000009;
    public static final int group31Index1 = 0x00000001;
    public static final int group31Index55 = 0x00000037;
    public static final int group3Index2 = 0x00000002;
    public static final int group7Index19 = 0x00000013;
    public static final int group12Index0 = 0x00000000;
    public static final int group18Index4 = 0x00000004;
    public static final int group31Index2 = 0x00000002;
    public static final int group31Index56 = 0x00000038;
    public static final int group3Index3 = 0x00000003;
    public static final int group7Index20 = 0x00000014;
    public static final int group12Index1 = 0x00000001;
    public static final int group18Index5 = 0x00000005;
    public static final int group28Index0 = 0x00000000;
    public static final int group31Index3 = 0x00000003;
    public static final int group31Index57 = 0x00000039;
    public static final int group3Index4 = 0x00000004;
    public static final int group7Index21 = 0x00000015;
    public static final int group12Index2 = 0x00000002;
    public static final int group18Index6 = 0x00000006;
    public static final int group28Index1 = 0x00000001;
    public static final int group31Index4 = 0x00000004;
    public static final int group31Index58 = 0x0000003a;
    public static final int group3Index5 = 0x00000005;
    public static final int group7Index22 = 0x00000016;
    public static final int group12Index3 = 0x00000003;
    public static final int group18Index7 = 0x00000007;
    public static final int group28Index2 = 0x00000002;
    public static final int group31Index5 = 0x00000005;
    public static final int group31Index59 = 0x0000003b;
    public static final int group3Index6 = 0x00000006;
    public static final int group7Index23 = 0x00000017;
    public static final int group12Index4 = 0x00000004;
    public static final int group18Index8 = 0x00000008;
    public static final int group28Index3 = 0x00000003;
    public static final int group31Index6 = 0x00000006;
    public static final int group31Index60 = 0x0000003c;
    public static final int group7Index24 = 0x00000018;
    public static final int group12Index5 = 0x00000005;
    public static final int group28Index4 = 0x00000004;
    public static final int group31Index7 = 0x00000007;
    /**
     * group31Attrs has 62 entries, so 61 is its last position, holding 0x7f0402b3.
     */
    public static final int group31Index61 = 0x0000003d;
    public static final int group4Index0 = 0x00000000;
    public static final int group7Index25 = 0x00000019;
    public static final int group12Index6 = 0x00000006;
    public static final int group19Index0 = 0x00000000;
    public static final int group28Index5 = 0x00000005;
    public static final int group31Index8 = 0x00000008;
    public static final int group4Index1 = 0x00000001;
    public static final int group7Index26 = 0x0000001a;
    public static final int group12Index7 = 0x00000007;
    public static final int group19Index1 = 0x00000001;
    public static final int group28Index6 = 0x00000006;
    public static final int group31Index9 = 0x00000009;
    public static final int group32Index0 = 0x00000000;
    public static final int group4Index2 = 0x00000002;
    public static final int group7Index27 = 0x0000001b;
    public static final int group12Index8 = 0x00000008;
    public static final int group19Index2 = 0x00000002;
    public static final int group28Index7 = 0x00000007;
    public static final int group31Index10 = 0x0000000a;
    public static final int group32Index1 = 0x00000001;
    public static final int group4Index3 = 0x00000003;
    public static final int group7Index28 = 0x0000001c;
    public static final int group12Index9 = 0x00000009;
    public static final int group19Index3 = 0x00000003;
    public static final int group31Index11 = 0x0000000b;
    public static final int group32Index2 = 0x00000002;
    public static final int group4Index4 = 0x00000004;
    public static final int group7Index29 = 0x0000001d;
    public static final int group12Index10 = 0x0000000a;
    public static final int group19Index4 = 0x00000004;
    public static final int group29Index0 = 0x00000000;
    public static final int group31Index12 = 0x0000000c;
    /**
     * The final modifier fixes only the reference: elements can still be assigned, and every
     * reader shares the same array object, so a write through any reference is seen by all.
     * Because entries are kept in ascending order, inserting an id at its sorted place shifts
     * every later entry up by one, and each index constant at or past that place must be raised to
     * match.
     */
    public static final int[] group1Attrs = {
            0x010100d4, 0x0101048f, 0x01010540, 0x7f04011f, 0x7f040138,
            0x7f0401e9, 0x7f0401ea, 0x7f0402a7
    };
    /**
     * Two entries, both named by group2Index0 and group2Index1.
     */
    public static final int[] group2Attrs = {
            0x7f0401e6, 0x7f0401e7
    };
    /**
     * Seven entries; group3Index6 reaches the last, 0x7f04032f.
     */
    public static final int[] group3Attrs = {
            0x7f04003a, 0x7f040044, 0x7f040046, 0x7f040171, 0x7f040216,
            0x7f040236, 0x7f04032f
    };
    /**
     * Twelve entries; group4Index0 to group4Index11 cover every position, the last being
     * 0x7f04022d.
     */
    public static final int[] group4Attrs = {
            0x7f040042, 0x7f04011f, 0x7f040188, 0x7f04018b, 0x7f04018d,
            0x7f04018e, 0x7f040191, 0x7f04019d, 0x7f04019e, 0x7f04019f,
            0x7f0401a4, 0x7f04022d
    };
    /**
     * 0x7f040042 appears at position 1 here, position 0 in group4Attrs, 5 in group17Attrs and 4 in
     * group28Attrs, another case where one id has a different index in each group.
     */
    public static final int[] group5Attrs = {
            0x01010440, 0x7f040042, 0x7f04004c, 0x7f04004d, 0x7f04004e,
            0x7f04004f, 0x7f040050, 0x7f040052, 0x7f040053, 0x7f040054,
            0x7f04027d, 0x7f040280
    };
    /**
     * Thirteen entries, the first two with the 0x0101 prefix.
     */
    public static final int[] group6Attrs = {
            0x0101013f, 0x01010140, 0x7f04007c, 0x7f04007d, 0x7f04007e,
            0x7f040080, 0x7f040081, 0x7f040082, 0x7f0400d4, 0x7f0400d5,
            0x7f0400d6, 0x7f0400d7, 0x7f0400d8
    };
    /**
     * Largest array after group31Attrs, with 40 entries: six 0x0101 ids at positions 0 to 5, then
     * 0x7f04 ids up to 0x7f0402f6 at position 39.
     */
    public static final int[] group7Attrs = {
            0x01010034, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f,
            0x010101e5, 0x7f040089, 0x7f04008a, 0x7f04008c, 0x7f04008e,
            0x7f04008f, 0x7f040090, 0x7f040092, 0x7f040093, 0x7f040094,
            0x7f040095, 0x7f040096, 0x7f040097, 0x7f040098, 0x7f04009d,
            0x7f04009e, 0x7f04009f, 0x7f0400a1, 0x7f0400a3, 0x7f0400a4,
            0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400a9,
            0x7f04012d, 0x7f040168, 0x7f040174, 0x7f040179, 0x7f04026d,
            0x7f04027d, 0x7f040280, 0x7f040285, 0x7f0402f3, 0x7f0402f6
    };
    /**
     * Seven entries; group8Index6 selects the last, 0x7f04028d.
     */
    public static final int[] group8Attrs = {
            0x7f040088, 0x7f040099, 0x7f04009a, 0x7f04009b, 0x7f04027c,
            0x7f04028b, 0x7f04028d
    };
    /**
     * Sixteen entries; the consecutive ids 0x7f040139..0x7f04013f fill positions 3 to 9, and
     * group9Index15 reaches 0x7f040313.
     */
    public static final int[] group9Attrs = {
            0x7f0400ad, 0x7f0400ae, 0x7f0400d9, 0x7f040139, 0x7f04013a,
            0x7f04013b, 0x7f04013c, 0x7f04013d, 0x7f04013e, 0x7f04013f,
            0x7f040270, 0x7f040272, 0x7f0402a8, 0x7f040308, 0x7f040309,
            0x7f040313
    };
    /**
     * Two entries, named by group10Index0 and group10Index1.
     */
    public static final int[] group10Attrs = {
            0x7f0401af, 0x7f0401b0
    };
    /**
     * Its first entry is the only entry of group13Attrs.
     */
    public static final int[] group11Attrs = {
            0x7f04004a, 0x7f04004b
    };
    /**
     * Seventeen entries, so group12Index16 selects the last, 0x7f04032b.
     */
    public static final int[] group12Attrs = {
            0x0101000e, 0x7f040042, 0x7f040043, 0x7f040055, 0x7f04011f,
            0x7f04012d, 0x7f040147, 0x7f040148, 0x7f040168, 0x7f040172,
            0x7f040218, 0x7f040261, 0x7f04026d, 0x7f04027d, 0x7f040280,
            0x7f040285, 0x7f04032b
    };
    /**
     * Single entry, equal to group11Attrs[0].
     */
    public static final int[] group13Attrs = {
            0x7f04004a
    };
    /**
     * Two entries, named by group14Index0 and group14Index1.
     */
    public static final int[] group14Attrs = {
            0x7f040199, 0x7f0401ec
    };
    /**
     * Three entries, two 0x0101 ids followed by 0x7f04015c, each named by group15Index0 to
     * group15Index2.
     */
    public static final int[] group15Attrs = {
            0x01010109, 0x01010200, 0x7f04015c
    };
    /**
     * Four consecutive ids, so position M holds 0x7f04003b + M.
     */
    public static final int[] group16Attrs = {
            0x7f04003b, 0x7f04003c, 0x7f04003d, 0x7f04003e
    };
    /**
     * Twenty entries. Positions 0 to 3 hold the same four 0x0101 ids as group19Attrs, so
     * group17Index0 to group17Index3 and group19Index0 to group19Index3 pick equal values.
     */
    public static final int[] group17Attrs = {
            0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5,
            0x7f040042, 0x7f040043, 0x7f0400e1, 0x7f04011f, 0x7f040173,
            0x7f040175, 0x7f040176, 0x7f040177, 0x7f04017a, 0x7f04017b,
            0x7f04026d, 0x7f04027d, 0x7f040280, 0x7f0402a9, 0x7f0402aa
    };
    /**
     * Nine entries: one 0x0101 id at position 0, then 0x7f04 ids at positions 1 to 8.
     */
    public static final int[] group18Attrs = {
            0x0101020d, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb, 0x7f0400fc,
            0x7f040267, 0x7f04033d, 0x7f04033e, 0x7f04033f
    };
    /**
     * Ten entries; after the shared four 0x0101 ids, position 4 holds 0x7f040189 and position 9
     * holds 0x7f04019f.
     */
    public static final int[] group19Attrs = {
            0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f040189,
            0x7f040192, 0x7f040193, 0x7f04019a, 0x7f04019b, 0x7f04019f
    };
    /**
     * Ten entries, opening with 0x010101e5, which also sits at position 5 in group7Attrs and
     * position 4 in group17Attrs.
     */
    public static final int[] group20Attrs = {
            0x010101e5, 0x7f04007f, 0x7f040089, 0x7f04008b, 0x7f04026d,
            0x7f04027d, 0x7f040280, 0x7f0402a1, 0x7f0402a9, 0x7f0402aa
    };
    /**
     * 0x7f04032c is at position 1 here but position 0 in group22Attrs, so group21Index1 and
     * group22Index0 select the same id.
     */
    public static final int[] group21Attrs = {
            0x7f040072, 0x7f04032c
    };
    public static final int[] group22Attrs = {
            0x7f04032c
    };
    /**
     * Holds the pair 0x7f04027d and 0x7f040280, at positions 0 and 1.
     */
    public static final int[] group23Attrs = {
            0x7f04027d, 0x7f040280
    };
    /**
     * Two entries; 0x7f0401eb is at position 1 here.
     */
    public static final int[] group24Attrs = {
            0x0101057f, 0x7f0401eb
    };
    /**
     * Same ids as group24Attrs with 0x01010034 placed in front, which shifts them up by one:
     * group24Index1 and group25Index2 both select 0x7f0401eb.
     */
    public static final int[] group25Attrs = {
            0x01010034, 0x0101057f, 0x7f0401eb
    };
    /**
     * Single entry, named only by group26Index0.
     */
    public static final int[] group26Attrs = {
            0x7f040051
    };
    /**
     * Ten entries with 0x7f0400e1 skipped, so positions 0 to 4 hold 0x7f0400dc + M, and positions
     * 5 to 9 hold 0x7f0400dd + M.
     */
    public static final int[] group27Attrs = {
            0x7f0400dc, 0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0400e0,
            0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6
    };
    /**
     * Eight entries, named by group28Index0 to group28Index7.
     */
    public static final int[] group28Attrs = {
            0x0101011f, 0x7f040020, 0x7f04002f, 0x7f04003f, 0x7f040042,
            0x7f040043, 0x7f04011f, 0x7f040214
    };
    /**
     * Twenty-five entries, positions 0 to 24.
     */
    public static final int[] group29Attrs = {
            0x7f0402c0, 0x7f0402c1, 0x7f0402c2, 0x7f0402c3, 0x7f0402c4,
            0x7f0402c5, 0x7f0402c6, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9,
            0x7f0402ca, 0x7f0402cb, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce,
            0x7f0402cf, 0x7f0402d0, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3,
            0x7f0402d4, 0x7f0402d5, 0x7f0402d7, 0x7f0402d8, 0x7f0402d9
    };
    /**
     * Sixteen entries; group30Index14 selects 0x7f0402da, and the last entry, 0x7f0402f5, is at
     * position 15.
     */
    public static final int[] group30Attrs = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a,
            0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164,
            0x010103ac, 0x01010585, 0x7f040152, 0x7f04015a, 0x7f0402da,
            0x7f0402f5
    };
    /**
     * The largest array, with 62 entries, positions 0 to 61, named by group31Index0 onward.
     */
    public static final int[] group31Attrs = {
            0x0101000e, 0x0101009a, 0x01010150, 0x7f04005b, 0x7f04005c,
            0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040060, 0x7f040061,
            0x7f040062, 0x7f040063, 0x7f040064, 0x7f040065, 0x7f0400e7,
            0x7f0400e8, 0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f0400ec,
            0x7f040125, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129,
            0x7f04012a, 0x7f040130, 0x7f040131, 0x7f040132, 0x7f040133,
            0x7f040134, 0x7f040135, 0x7f040136, 0x7f040164, 0x7f040165,
            0x7f040166, 0x7f040167, 0x7f04016b, 0x7f04016c, 0x7f04016d,
            0x7f04016e, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248,
            0x7f040249, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04025d,
            0x7f04025e, 0x7f04025f, 0x7f04027d, 0x7f040280, 0x7f040299,
            0x7f04029a, 0x7f04029b, 0x7f04029c, 0x7f04029d, 0x7f0402b1,
            0x7f0402b2, 0x7f0402b3
    };
    /**
     * Three entries, 0x01010034 then 0x7f04012b and 0x7f04012c, each named by group32Index0 to
     * group32Index2.
     */
    public static final int[] group32Attrs = {
            0x01010034, 0x7f04012b, 0x7f04012c
    };

}
