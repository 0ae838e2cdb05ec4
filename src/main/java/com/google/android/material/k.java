package com.google.android.material;

/**
 * Holds only public static final fields, so nothing here can change at run time except the
 * elements of the arrays further down. Being final, the class cannot be subclassed.
 */
public final class k {
    /**
     * Each int field here is a compile-time constant, so javac copies its value into every class
     * that reads it. Changing a value means recompiling every reader; an already-built class keeps
     * the old number. Reading one of these fields also does not trigger initialization of this
     * class.
     */
    public static final int A0 = 20;
    /**
     * Values repeat freely: A1, A2, D1, I, N3 and many others are all 0. Two fields with the same
     * value cannot both appear as case labels in one switch, since Java rejects duplicate labels.
     * A value found at run time also cannot be mapped back to a single field name.
     */
    public static final int A1 = 0;
    public static final int A2 = 0;
    public static final int A4 = 21;
    public static final int A5 = 1;
    public static final int A6 = 19;
    public static final int B0 = 21;
    public static final int B1 = 1;
    public static final int B2 = 1;
    public static final int B3 = 0;
    public static final int B4 = 22;
    public static final int B5 = 2;
    public static final int B6 = 20;
    public static final int C0 = 22;
    public static final int C2 = 2;
    public static final int C3 = 1;
    public static final int C4 = 23;
    public static final int C5 = 3;
    public static final int C6 = 21;
    public static final int D0 = 23;
    public static final int D1 = 0;
    public static final int D2 = 3;
    public static final int D4 = 24;
    public static final int D5 = 4;
    public static final int D6 = 22;
    public static final int E0 = 24;
    public static final int E1 = 1;
    public static final int E2 = 4;
    public static final int E3 = 0;
    public static final int E4 = 25;
    public static final int E5 = 5;
    public static final int E6 = 23;
    public static final int F0 = 25;
    public static final int F1 = 2;
    public static final int F2 = 5;
    public static final int F3 = 1;
    public static final int F4 = 26;
    public static final int F5 = 6;
    public static final int F6 = 24;
    public static final int G0 = 26;
    public static final int G1 = 3;
    public static final int G2 = 6;
    public static final int G3 = 2;
    public static final int G4 = 27;
    public static final int G5 = 7;
    public static final int G6 = 25;
    public static final int H0 = 27;
    public static final int H1 = 4;
    public static final int H2 = 7;
    public static final int H4 = 30;
    public static final int H6 = 26;
    public static final int I = 0;
    public static final int I0 = 28;
    public static final int I1 = 5;
    public static final int I2 = 8;
    public static final int I3 = 0;
    public static final int I4 = 31;
    public static final int I6 = 27;
    public static final int J = 1;
    public static final int J0 = 29;
    public static final int J1 = 6;
    public static final int J2 = 9;
    public static final int J3 = 1;
    public static final int J4 = 32;
    public static final int J6 = 28;
    public static final int K = 2;
    public static final int K0 = 30;
    public static final int K1 = 7;
    public static final int K2 = 10;
    public static final int K3 = 2;
    public static final int K4 = 33;
    public static final int K6 = 29;
    public static final int L = 3;
    public static final int L0 = 31;
    public static final int L1 = 8;
    public static final int L2 = 11;
    public static final int L4 = 34;
    public static final int L6 = 30;
    public static final int M = 4;
    public static final int M0 = 32;
    public static final int M1 = 9;
    public static final int M2 = 12;
    public static final int M6 = 31;
    public static final int N = 5;
    public static final int N0 = 33;
    public static final int N1 = 10;
    public static final int N2 = 13;
    public static final int N3 = 0;
    public static final int N6 = 32;
    public static final int O = 6;
    public static final int O0 = 34;
    public static final int O1 = 11;
    public static final int O2 = 14;
    public static final int O3 = 1;
    public static final int O6 = 33;
    public static final int P = 7;
    public static final int P0 = 35;
    public static final int P1 = 12;
    public static final int P2 = 15;
    public static final int P3 = 2;
    public static final int P6 = 34;
    public static final int Q = 8;
    public static final int Q0 = 36;
    public static final int Q1 = 15;
    public static final int Q2 = 16;
    public static final int Q3 = 3;
    public static final int Q6 = 35;
    public static final int R = 9;
    public static final int R0 = 37;
    public static final int R1 = 16;
    public static final int R2 = 19;
    public static final int R3 = 4;
    public static final int R5 = 0;
    public static final int R6 = 36;
    public static final int S = 10;
    public static final int S0 = 39;
    public static final int S2 = 20;
    public static final int S4 = 0;
    public static final int S5 = 1;
    public static final int S6 = 37;
    public static final int T = 11;
    public static final int T0 = 40;
    public static final int T1 = 0;
    public static final int T5 = 2;
    public static final int T6 = 38;
    public static final int U = 12;
    public static final int U0 = 41;
    public static final int U2 = 0;
    public static final int U5 = 3;
    public static final int U6 = 39;
    public static final int V = 13;
    public static final int V1 = 0;
    public static final int V2 = 1;
    public static final int V5 = 4;
    public static final int V6 = 40;
    public static final int W = 14;
    public static final int W0 = 0;
    public static final int W1 = 1;
    public static final int W2 = 2;
    public static final int W5 = 5;
    public static final int W6 = 41;
    public static final int X = 15;
    public static final int X0 = 1;
    public static final int X4 = 0;
    public static final int X5 = 6;
    public static final int X6 = 42;
    public static final int Y = 16;
    public static final int Y0 = 2;
    public static final int Y2 = 1;
    public static final int Y5 = 7;
    public static final int Y6 = 43;
    public static final int Z = 17;
    public static final int Z0 = 3;
    public static final int Z2 = 2;
    public static final int Z4 = 0;
    public static final int Z5 = 8;
    public static final int Z6 = 44;
    public static final int a0 = 18;
    public static final int a1 = 4;
    public static final int a2 = 0;
    public static final int a3 = 3;
    public static final int a6 = 9;
    public static final int a7 = 45;
    public static final int b0 = 19;
    public static final int b1 = 5;
    public static final int b2 = 1;
    public static final int b3 = 4;
    public static final int b6 = 10;
    public static final int b7 = 46;
    public static final int c0 = 20;
    public static final int c1 = 6;
    public static final int c2 = 2;
    public static final int c3 = 6;
    public static final int c5 = 0;
    public static final int c6 = 12;
    public static final int c7 = 47;
    public static final int d3 = 7;
    public static final int d5 = 1;
    public static final int d6 = 14;
    public static final int d7 = 48;
    public static final int e3 = 8;
    public static final int e5 = 2;
    public static final int e7 = 49;
    public static final int f1 = 0;
    public static final int f3 = 9;
    public static final int f4 = 0;
    public static final int f5 = 3;
    public static final int f6 = 0;
    public static final int f7 = 50;
    public static final int g0 = 0;
    public static final int g1 = 1;
    public static final int g4 = 1;
    public static final int g5 = 4;
    public static final int g7 = 51;
    public static final int h0 = 1;
    public static final int h3 = 0;
    public static final int h4 = 2;
    public static final int h5 = 5;
    public static final int h6 = 0;
    public static final int h7 = 52;
    public static final int i0 = 2;
    public static final int i1 = 0;
    public static final int i3 = 1;
    public static final int i4 = 3;
    public static final int i5 = 6;
    public static final int i6 = 1;
    public static final int i7 = 53;
    public static final int j0 = 3;
    public static final int j1 = 1;
    public static final int j3 = 2;
    public static final int j4 = 4;
    public static final int j5 = 7;
    public static final int j6 = 2;
    public static final int j7 = 54;
    public static final int k0 = 4;
    public static final int k1 = 2;
    public static final int k3 = 3;
    public static final int k4 = 5;
    public static final int k5 = 8;
    public static final int k6 = 3;
    public static final int k7 = 55;
    public static final int l = 0;
    public static final int l0 = 5;
    public static final int l3 = 4;
    public static final int l4 = 6;
    public static final int l5 = 9;
    public static final int l6 = 4;
    public static final int l7 = 56;
    public static final int m = 1;
    public static final int m0 = 6;
    public static final int m3 = 5;
    public static final int m4 = 7;
    public static final int m6 = 5;
    public static final int m7 = 59;
    public static final int n = 2;
    public static final int n0 = 7;
    public static final int n3 = 6;
    public static final int n4 = 8;
    public static final int n5 = 0;
    public static final int n6 = 6;
    public static final int n7 = 60;
    public static final int o = 3;
    public static final int o0 = 8;
    public static final int o3 = 7;
    public static final int o4 = 9;
    public static final int o5 = 1;
    public static final int o6 = 7;
    public static final int o7 = 61;
    public static final int p = 4;
    public static final int p0 = 9;
    public static final int p3 = 8;
    public static final int p4 = 10;
    public static final int p5 = 2;
    public static final int p6 = 8;
    public static final int p7 = 62;
    public static final int q = 5;
    public static final int q0 = 10;
    public static final int q3 = 9;
    public static final int q4 = 11;
    public static final int q5 = 3;
    public static final int q6 = 9;
    public static final int q7 = 63;
    public static final int r = 6;
    public static final int r0 = 11;
    public static final int r4 = 12;
    public static final int r5 = 4;
    public static final int r6 = 10;
    public static final int r7 = 64;
    public static final int s = 7;
    public static final int s0 = 12;
    public static final int s4 = 13;
    public static final int s5 = 5;
    public static final int s6 = 11;
    public static final int s7 = 65;
    public static final int t0 = 13;
    public static final int t3 = 0;
    public static final int t4 = 14;
    public static final int t5 = 6;
    public static final int t6 = 12;
    /**
     * t7 holds 66, the highest of the int constants. All of them lie between 0 and 66 and none is
     * negative. The sequence has gaps, for example from l7 = 56 to m7 = 59, so any code that
     * counts through these values cannot assume they are contiguous.
     */
    public static final int t7 = 66;
    public static final int u0 = 14;
    public static final int u3 = 1;
    public static final int u4 = 15;
    public static final int u5 = 9;
    public static final int u6 = 13;
    public static final int v = 0;
    public static final int v0 = 15;
    public static final int v3 = 2;
    public static final int v4 = 16;
    public static final int v5 = 10;
    public static final int v6 = 14;
    public static final int v7 = 0;
    public static final int w = 1;
    public static final int w0 = 16;
    public static final int w2 = 0;
    public static final int w4 = 17;
    public static final int w6 = 15;
    public static final int w7 = 1;
    public static final int x = 2;
    public static final int x0 = 17;
    public static final int x2 = 1;
    public static final int x4 = 18;
    public static final int x6 = 16;
    public static final int x7 = 2;
    public static final int y0 = 18;
    public static final int y2 = 2;
    public static final int y3 = 0;
    public static final int y4 = 19;
    public static final int y6 = 17;
    public static final int z0 = 19;
    public static final int z3 = 1;
    public static final int z4 = 20;
    public static final int z5 = 0;
    public static final int z6 = 18;
    /**
     * The int[] fields are built by this class's static initializer, which runs the first time any
     * of them is read. The final modifier fixes only the reference: the elements can still be
     * assigned. Every reader shares the same array object, so a write through one reference is
     * seen by all others. Entries keep the exact order written here, and a reader indexing by
     * position gets the value at that slot. For example, a[0] is the first number listed and a[28]
     * the last, because a has 29 entries.
     */
    public static final int[] a = {2130968644, 2130968651, 2130968652, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955,
            2130968956, 2130968995, 2130969014, 2130969015, 2130969047, 2130969153, 2130969160, 2130969168,
            2130969169, 2130969173, 2130969192, 2130969214, 2130969341, 2130969459, 2130969510, 2130969517,
            2130969518, 2130969656, 2130969660, 2130969788, 2130969801};
    /**
     * Holds a single entry, so only index 0 is valid; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] b = {16842931};
    public static final int[] c = {16843071};
    /**
     * Empty array of length 0. A loop over it runs zero times, and any index, including 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] d = new int[0];
    /**
     * e starts with the same two values as a, 2130968644 and 2130968651, but it is a separate
     * array with its own length of 6. Positions valid in a are not valid in e beyond index 5.
     */
    public static final int[] e = {2130968644, 2130968651, 2130968874, 2130969153, 2130969660, 2130969801};
    public static final int[] f = {2130969069, 2130969198};
    public static final int[] g = {16842994, 2130968727, 2130968728, 2130969330, 2130969331, 2130969455, 2130969599, 2130969613};
    /**
     * Same six values in the same order as J5, but a distinct array object. h == J5 is false,
     * while Arrays.equals(h, J5) is true. A write to one does not change the other.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * i holds 16842960 and 16843161. The second value is also the sole entry of K5 and the first
     * entry of j, yet all three arrays are independent objects.
     */
    public static final int[] i = {16842960, 16843161};
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    public static final int[] k = {16842964, 16843919, 16844096, 2130969047, 2130969070, 2130969320, 2130969321, 2130969646};
    public static final int[] t = {2130969640, 2130969641, 2130969643, 2130969644};
    public static final int[] u = {2130969316, 2130969317, 2130969318};
    public static final int[] y = {16843033, 2130969631, 2130969786, 2130969787};
    public static final int[] z = {16843074, 2130969781, 2130969782, 2130969783};
    public static final int[] A = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] B = {16842804, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130969027, 2130969028,
            2130969029, 2130969030, 2130969032, 2130969033, 2130969034, 2130969035, 2130969051, 2130969101,
            2130969132, 2130969141, 2130969245, 2130969323, 2130969702, 2130969757};
    /**
     * C is one of the longest arrays here. Every element adds bytecode to the single static
     * initializer method, and the JVM caps a method at 64 KB of bytecode. Growing these arrays
     * much further can make the class fail to compile.
     */
    public static final int[] C = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968614, 2130968617, 2130968618, 2130968619, 2130968620, 2130968636,
            2130968683, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968730, 2130968731,
            2130968822, 2130968832, 2130968887, 2130968888, 2130968889, 2130968891, 2130968892, 2130968893,
            2130968894, 2130968911, 2130968913, 2130968924, 2130968966, 2130969011, 2130969012, 2130969013,
            2130969017, 2130969022, 2130969039, 2130969040, 2130969044, 2130969045, 2130969046, 2130969168,
            2130969186, 2130969326, 2130969327, 2130969328, 2130969329, 2130969332, 2130969333, 2130969334,
            2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969484, 2130969485,
            2130969486, 2130969509, 2130969511, 2130969525, 2130969527, 2130969528, 2130969529, 2130969559,
            2130969560, 2130969561, 2130969562, 2130969623, 2130969624, 2130969668, 2130969725, 2130969727,
            2130969728, 2130969729, 2130969731, 2130969732, 2130969733, 2130969734, 2130969745, 2130969746,
            2130969803, 2130969804, 2130969806, 2130969807, 2130969843, 2130969857, 2130969858, 2130969859,
            2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866};
    public static final int[] D = {2130968645, 2130968655, 2130968656, 2130968658, 2130968659, 2130968660, 2130969170, 2130969171,
            2130969389, 2130969465, 2130969841, 2130969842};
    public static final int[] E = {16843065, 2130969158, 2130969193, 2130969416, 2130969592, 2130969594, 2130969816, 2130969819,
            2130969821};
    public static final int[] F = {2130968653, 2130969047, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969161,
            2130969458, 2130969477, 2130969479, 2130969480};
    public static final int[] G = {16843072, 2130969207};
    public static final int[] H = {16843039, 16843040, 16843840, 2130968653, 2130968669, 2130968670, 2130968671, 2130968672,
            2130968673, 2130968675, 2130968676, 2130968677, 2130969147, 2130969346, 2130969347, 2130969348,
            2130969477, 2130969479, 2130969480, 2130969483, 2130969566, 2130969569};
    public static final int[] d0 = {2130968621};
    public static final int[] e0 = {16843071, 16843072, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740,
            2130968957, 2130968958, 2130968960, 2130968961, 2130968963};
    public static final int[] f0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968825, 2130968826,
            2130968830, 2130968831, 2130968833, 2130968834, 2130968835, 2130968837, 2130968838, 2130968839,
            2130968840, 2130968841, 2130968842, 2130968843, 2130968848, 2130968849, 2130968850, 2130968852,
            2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130969061,
            2130969159, 2130969174, 2130969178, 2130969542, 2130969566, 2130969569, 2130969596, 2130969747,
            2130969762};
    public static final int[] V0 = {2130968824, 2130968844, 2130968845, 2130968846, 2130969563, 2130969614, 2130969615};
    public static final int[] d1 = {2130969194, 2130969196, 2130969197};
    public static final int[] e1 = {2130968863, 2130968866};
    public static final int[] h1 = {2130968864, 2130969377, 2130969564};
    public static final int[] l1 = {2130968878, 2130968879, 2130968880, 2130968964, 2130969072, 2130969073, 2130969074, 2130969075,
            2130969076, 2130969077, 2130969078, 2130969079, 2130969088, 2130969143, 2130969392, 2130969549,
            2130969551, 2130969647, 2130969788, 2130969790, 2130969791, 2130969798, 2130969802};
    public static final int[] m1 = {2130969254, 2130969255};
    public static final int[] n1 = {16843173, 16843551, 16844359, 2130968622, 2130969241};
    public static final int[] o1 = {16843015, 2130968725, 2130968732, 2130968733};
    public static final int[] p1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968626,
            2130968664, 2130968665, 2130968666, 2130968818, 2130968946, 2130968947, 2130969026, 2130969112,
            2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120,
            2130969121, 2130969122, 2130969123, 2130969124, 2130969126, 2130969127, 2130969128, 2130969129,
            2130969130, 2130969149, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
            2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
            2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
            2130969311, 2130969314, 2130969319, 2130969449, 2130969450, 2130969492, 2130969499, 2130969507,
            2130969519, 2130969520, 2130969521, 2130969824, 2130969826, 2130969828, 2130969848};
    public static final int[] q1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968664, 2130968665, 2130968666,
            2130968818, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968943, 2130968946,
            2130968947, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969126, 2130969127,
            2130969128, 2130969129, 2130969130, 2130969149, 2130969248, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
            2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969301, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
            2130969308, 2130969309, 2130969310, 2130969311, 2130969314, 2130969315, 2130969319};
    public static final int[] r1 = {2130968949, 2130969503};
    public static final int[] s1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968625, 2130968626, 2130968664, 2130968665, 2130968666, 2130968818, 2130968942, 2130968946,
            2130968947, 2130969010, 2130969026, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
            2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969149, 2130969256, 2130969257,
            2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
            2130969309, 2130969310, 2130969311, 2130969314, 2130969319, 2130969449, 2130969450, 2130969492,
            2130969499, 2130969507, 2130969521, 2130969826, 2130969828};
    public static final int[] t1 = {2130969240, 2130969645};
    public static final int[] u1 = {16842931, 2130969251, 2130969252, 2130969253, 2130969302, 2130969312, 2130969313};
    public static final int[] v1 = {2130968634, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968996,
            2130968997, 2130968998, 2130969414};
    public static final int[] w1 = {2130968632, 2130968633, 2130968661, 2130968886, 2130969031, 2130969146, 2130969622, 2130969769};
    /**
     * x1 has one entry, 2130969047. The same value also appears inside k, F, C1, y1, z2, c4, e4
     * and y5, each at a different index. Its position must be looked up per array, not carried
     * from one to another.
     */
    public static final int[] x1 = {2130969047};
    public static final int[] y1 = {2130968877, 2130969047, 2130969080, 2130969159, 2130969596, 2130969609};
    public static final int[] z1 = {2130968667, 2130968668};
    public static final int[] C1 = {16842766, 2130968653, 2130968654, 2130968682, 2130969047, 2130969061, 2130969094, 2130969095,
            2130969159, 2130969172, 2130969391, 2130969516, 2130969542, 2130969566, 2130969569, 2130969596,
            2130969836};
    /**
     * S1 holds only 2130968667, which is also the first entry of z1. Index 0 yields the same value
     * from both arrays, but z1 has a second slot at index 1 and S1 does not.
     */
    public static final int[] S1 = {2130968667};
    public static final int[] U1 = {2130969228, 2130969324};
    public static final int[] X1 = {2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139};
    public static final int[] Y1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969131, 2130969140, 2130969141, 2130969142,
            2130969833};
    public static final int[] Z1 = {16843017, 16843264, 2130969144};
    /**
     * d2 and e2 share 16842755 and 16842961. d2 has 16842960 between them, so 16842961 sits at
     * index 2 in d2 and at index 1 in e2.
     */
    public static final int[] d2 = {16842755, 16842960, 16842961};
    public static final int[] e2 = {16842755, 16842961};
    public static final int[] f2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] g2 = {16843173, 16844052};
    public static final int[] h2 = {2130968624, 2130968678, 2130968700, 2130968965, 2130968986, 2130969187, 2130969188, 2130969189,
            2130969190, 2130969475, 2130969544, 2130969545, 2130969546, 2130969850};
    public static final int[] i2 = {2130969346, 2130969347, 2130969348, 2130969477, 2130969479, 2130969480, 2130969483};
    public static final int[] j2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968988, 2130969145, 2130969449, 2130969451, 2130969824, 2130969826,
            2130969828};
    public static final int[] k2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968988, 2130969145, 2130969449, 2130969451, 2130969826, 2130969828, 2130969852,
            2130969853, 2130969854, 2130969855, 2130969856};
    public static final int[] l2 = {2130968988, 2130969026, 2130969145, 2130969238, 2130969451, 2130969492, 2130969494, 2130969495,
            2130969496, 2130969497, 2130969616, 2130969826};
    public static final int[] m2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968988, 2130969145, 2130969449, 2130969451, 2130969826, 2130969828, 2130969851,
            2130969852, 2130969853, 2130969854, 2130969855};
    public static final int[] n2 = {2130969145, 2130969451, 2130969452, 2130969453, 2130969467, 2130969469, 2130969470, 2130969830,
            2130969831, 2130969832, 2130969845, 2130969846, 2130969847};
    public static final int[] o2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968664, 2130968665, 2130968666, 2130968818, 2130968946, 2130968947, 2130969149, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
            2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
            2130969298, 2130969299, 2130969300, 2130969301, 2130969303, 2130969304, 2130969305, 2130969306,
            2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969314, 2130969319, 2130969390,
            2130969394, 2130969415, 2130969419};
    public static final int[] p2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969015, 2130969020, 2130969395, 2130969595};
    public static final int[] q2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] r2 = {2130969191, 2130969195};
    public static final int[] s2 = {16843436, 16843437};
    public static final int[] t2 = {2130968646, 2130968647, 2130968648, 2130968649};
    public static final int[] u2 = {2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354};
    public static final int[] v2 = {16843296, 2130969611, 2130969612};
    public static final int[] z2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968653, 2130968654, 2130968974,
            2130969047, 2130969173, 2130969175, 2130969176, 2130969177, 2130969179, 2130969180, 2130969542,
            2130969566, 2130969569, 2130969648, 2130969649};
    public static final int[] T2 = {2130968823, 2130969563, 2130969615};
    public static final int[] X2 = {16843277, 2130968999, 2130969000, 2130969001, 2130969002, 2130969464, 2130969526, 2130969867,
            2130969868, 2130969869};
    public static final int[] g3 = {16843191, 16843192, 16843193, 16843194, 2130969205, 2130969220, 2130969221, 2130969229,
            2130969230, 2130969234};
    public static final int[] r3 = {16843237, 2130968737, 2130968825, 2130968827, 2130968828, 2130968829, 2130968830, 2130969542,
            2130969566, 2130969569, 2130969642, 2130969648, 2130969649};
    public static final int[] s3 = {2130968732, 2130968817, 2130969837};
    public static final int[] w3 = {2130969016, 2130969018, 2130969019, 2130969021, 2130969246};
    public static final int[] x3 = {2130968732, 2130969837};
    /**
     * A3 holds two values that recur together as adjacent entries in many other arrays, such as H,
     * f0, C1, z2, r3, m5 and g6. Their indexes differ in each of those arrays.
     */
    public static final int[] A3 = {2130969566, 2130969569};
    public static final int[] D3 = {16843958, 16844159, 2130969323};
    public static final int[] H3 = {16842804, 16844159, 2130969323};
    public static final int[] L3 = {2130968865, 2130969239};
    public static final int[] M3 = {2130969342, 2130969344, 2130969458, 2130969657, 2130969789};
    public static final int[] S3 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] T3 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968950,
            2130969179, 2130969180, 2130969466, 2130969593, 2130969809};
    public static final int[] U3 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969515, 2130969650};
    public static final int[] V3 = {2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425};
    public static final int[] W3 = {2130968625, 2130968626, 2130969026, 2130969448, 2130969450, 2130969492, 2130969519, 2130969520,
            2130969521, 2130969826};
    public static final int[] X3 = {2130969468, 2130969471};
    public static final int[] Y3 = {2130968630, 2130968987, 2130969248, 2130969426, 2130969449, 2130969597};
    public static final int[] Z3 = {2130969003, 2130969249};
    public static final int[] a4 = {2130969699, 2130969700, 2130969701};
    public static final int[] b4 = {16843093, 16843097, 16843173, 2130969345, 2130969566};
    public static final int[] c4 = {2130968653, 2130969047, 2130969203, 2130969204, 2130969210, 2130969211, 2130969215, 2130969216,
            2130969217, 2130969232, 2130969233, 2130969234, 2130969244, 2130969412};
    public static final int[] d4 = {2130969152, 2130969213, 2130969413, 2130969477, 2130969483};
    public static final int[] e4 = {16842931, 16842964, 16842973, 16843039, 2130968685, 2130969018, 2130969019, 2130969037,
            2130969047, 2130969152, 2130969204, 2130969206, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969217, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
            2130969231, 2130969234, 2130969236, 2130969412, 2130969566, 2130969569, 2130969651, 2130969652,
            2130969653, 2130969654, 2130969810};
    public static final int[] M4 = {2130968862, 2130969698};
    public static final int[] N4 = {2130968635, 2130969023, 2130969024, 2130969025, 2130969322, 2130969386, 2130969393, 2130969454,
            2130969462, 2130969473, 2130969543, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630,
            2130969811, 2130969812, 2130969813};
    public static final int[] O4 = {16843126, 16843465, 2130969474};
    public static final int[] P4 = {2130969639};
    public static final int[] Q4 = {16842972, 16843551, 2130969290, 2130969449, 2130969848};
    public static final int[] R4 = {2130969377};
    public static final int[] T4 = {2130969417, 2130969840};
    public static final int[] U4 = {2130969476, 2130969482};
    public static final int[] V4 = {16842948, 16842987, 16842993, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
            2130969250, 2130969541, 2130969621, 2130969632};
    public static final int[] W4 = {2130969199};
    public static final int[] Y4 = {2130968674};
    public static final int[] a5 = {16842970, 16843039, 16843296, 16843364, 2130968867, 2130968941, 2130969004, 2130969148,
            2130969181, 2130969247, 2130969522, 2130969523, 2130969557, 2130969558, 2130969655, 2130969664,
            2130969849};
    public static final int[] b5 = {2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130968977,
            2130968978, 2130968979};
    public static final int[] m5 = {2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969566,
            2130969569, 2130969648, 2130969649};
    public static final int[] w5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969150, 2130969151, 2130969242, 2130969243,
            2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969778, 2130969779, 2130969780,
            2130969784, 2130969816, 2130969817, 2130969818, 2130969820};
    public static final int[] x5 = {2130969618, 2130969619, 2130969620};
    public static final int[] y5 = {16843039, 2130968612, 2130968627, 2130968650, 2130968653, 2130968654, 2130969047, 2130969387};
    public static final int[] H5 = {16842930, 16843126, 16843131, 16843362, 2130969510};
    public static final int[] I5 = {16842960, 2130968948};
    /**
     * Identical in contents and order to h, yet a separate array; see the note on h for identity
     * and shared writes.
     */
    public static final int[] J5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Single entry, so only index 0 is valid.
     */
    public static final int[] K5 = {16843161};
    public static final int[] L5 = {2130969005};
    public static final int[] M5 = {16843044, 16843045, 16843074, 2130969598, 2130969625, 2130969666, 2130969667, 2130969669,
            2130969775, 2130969776, 2130969777, 2130969815, 2130969822, 2130969823};
    /**
     * Single entry, 2130969837. The same value is the last entry of x3 and of s3, at index 1 in x3
     * and index 2 in s3.
     */
    public static final int[] N5 = {2130969837};
    public static final int[] O5 = {16842754, 16842994, 16843087};
    public static final int[] P5 = {2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677,
            2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685,
            2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969693, 2130969695,
            2130969696, 2130969697};
    public static final int[] Q5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969132, 2130969141, 2130969702, 2130969757};
    public static final int[] e6 = {2130969752};
    public static final int[] g6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698,
            2130968699, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130969053,
            2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969062, 2130969063, 2130969064,
            2130969065, 2130969066, 2130969067, 2130969068, 2130969071, 2130969154, 2130969155, 2130969156,
            2130969157, 2130969164, 2130969165, 2130969166, 2130969167, 2130969487, 2130969488, 2130969489,
            2130969490, 2130969491, 2130969500, 2130969501, 2130969502, 2130969512, 2130969513, 2130969514,
            2130969566, 2130969569, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969661,
            2130969662, 2130969663};
    public static final int[] u7 = {16842804, 2130969059, 2130969060};
    public static final int[] y7 = {16842927, 16843072, 2130968726, 2130968875, 2130968876, 2130968951, 2130968952, 2130968953,
            2130968954, 2130968955, 2130968956, 2130969341, 2130969343, 2130969388, 2130969412, 2130969456,
            2130969457, 2130969510, 2130969656, 2130969658, 2130969659, 2130969788, 2130969792, 2130969793,
            2130969794, 2130969795, 2130969796, 2130969797, 2130969799, 2130969800};
    public static final int[] z7 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968653};
    public static final int[] A7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969824};
    public static final int[] B7 = {16842960, 2130968642, 2130968944, 2130968945, 2130969042, 2130969249, 2130969446, 2130969492,
            2130969633, 2130969825, 2130969827};
    public static final int[] C7 = {2130968948, 2130969535, 2130969536, 2130969537, 2130969538};
    public static final int[] D7 = {16842752, 16842970, 2130969478, 2130969481, 2130969767};
    public static final int[] E7 = {16842964, 2130968653, 2130968654};
    /**
     * Single entry, so only index 0 is valid. The value 16842948 is also the first entry of p1,
     * q1, s1, o2 and V4.
     */
    public static final int[] F7 = {16842948};
    public static final int[] G7 = {16842960, 16842994, 16842995};
}
