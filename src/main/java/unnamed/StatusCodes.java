/*
 * Holds named int codes plus one string key, with no behaviour of their own; the values are
 * distinct except CODE_108 and CODE_108_ALT, which both hold 108. Every one is a compile-time
 * constant, so classes built against an older value keep it until they are rebuilt.
 */
package unnamed;

public class StatusCodes {

    public static final int CODE_31 = 31;

    public static final int CODE_32 = 32;

    public static final int CODE_33 = 33;

    public static final int CODE_34 = 34;

    public static final int CODE_35 = 35;

    public static final int CODE_37 = 37;

    public static final int CODE_100 = 100;

    public static final int CODE_101 = 101;

    public static final int CODE_102 = 102;

    public static final int CODE_103 = 103;

    public static final int CODE_104 = 104;

    public static final int CODE_105 = 105;

    public static final int CODE_106 = 106;

    public static final int CODE_108 = 108;

    public static final int CODE_107 = 107;

    /**
     * Holds the same value as CODE_108, so the two cannot both be case labels in one switch and
     * any comparison treats them alike.
     */
    public static final int CODE_108_ALT = 108;

    /**
     * CODE_1000 through CODE_1004 carry the same numbers as DownloadConstants' CODE_1000,
     * STATUS_DOWNLOADED, STATUS_INSTALLED, STATUS_INSTALLING and CODE_1004, so an int holding one
     * of them also matches the other class's constant.
     */
    public static final int CODE_1000 = 1000;

    public static final int CODE_1001 = 1001;

    public static final int CODE_1002 = 1002;

    public static final int CODE_1003 = 1003;

    public static final int CODE_1004 = 1004;

    public static final int CODE_1006 = 1006;

    public static final int CODE_1007 = 1007;

    public static final int CODE_1009 = 1009;

    public static final int CODE_1010 = 1010;

    public static final int CODE_1011 = 1011;

    public static final int CODE_0 = 0;

    public static final int CODE_3003 = 3003;

    public static final int CODE_3004 = 3004;

    public static final int CODE_3005 = 3005;

    public static final int CODE_3006 = 3006;

    public static final int CODE_3007 = 3007;

    public static final int CODE_2200 = 2200;

    public static final int CODE_2201 = 2201;

    public static final int CODE_2202 = 2202;

    public static final int CODE_2203 = 2203;

    public static final int CODE_2204 = 2204;

    public static final int CODE_2300 = 2300;

    public static final int CODE_2205 = 2205;

    public static final int CODE_2206 = 2206;

    public static final int CODE_2207 = 2207;

    public static final int CODE_2400 = 2400;

    public static final int CODE_2401 = 2401;

    public static final int CODE_2402 = 2402;

    public static final int CODE_2403 = 2403;

    public static final int CODE_2404 = 2404;

    public static final int CODE_2405 = 2405;

    public static final int CODE_2406 = 2406;

    public static final int CODE_2407 = 2407;

    public static final int CODE_2208 = 2208;

    public static final int CODE_2209 = 2209;

    public static final int CODE_201 = 201;

    public static final int CODE_202 = 202;

    public static final int CODE_1012 = 1012;

    public static final int CODE_1013 = 1013;

    public static final int CODE_1014 = 1014;

    public static final int CODE_1005 = 1005;

    public static final int CODE_1016 = 1016;

    public static final int CODE_1020 = 1020;

    public static final int CODE_1021 = 1021;

    public static final int CODE_1022 = 1022;

    public static final int CODE_2000 = 2000;

    public static final int CODE_2001 = 2001;

    public static final int CODE_2002 = 2002;

    public static final int CODE_2003 = 2003;

    public static final int CODE_2004 = 2004;

    public static final int CODE_2005 = 2005;

    public static final int CODE_2006 = 2006;

    /**
     * The only String here, holding operation.
     */
    public static final String OPERATION_KEY = "operation";

    public static final int CODE_2007 = 2007;

    public static final int CODE_2008 = 2008;

    public static final int CODE_2009 = 2009;

    public static final int CODE_2010 = 2010;

    public static final int CODE_2011 = 2011;

    public static final int CODE_2012 = 2012;

    public static final int CODE_2013 = 2013;

    public static final int CODE_2100 = 2100;

    public static final int CODE_3001 = 3001;

    public static final int CODE_3002 = 3002;

    public static final int CODE_1 = 1;

    public static final int CODE_315 = 315;

    public static final int CODE_316 = 316;

    public static final int CODE_317 = 317;

    public static final int CODE_318 = 318;

    public static final int CODE_319 = 319;

    public static final int CODE_320 = 320;

    public static final int CODE_321 = 321;

    public static final int CODE_322 = 322;

    public static final int CODE_323 = 323;

    public static final int CODE_324 = 324;

    public static final int CODE_325 = 325;

    public static final int CODE_10000 = 10000;

    public static final int CODE_326 = 326;

    public static final int CODE_327 = 327;

    public static final int CODE_328 = 328;

    public static final int CODE_329 = 329;

    public static final int CODE_330 = 330;

    public static final int CODE_331 = 331;

    public static final int CODE_332 = 332;

    public static final int CODE_333 = 333;

    public static final int CODE_89 = 89;

    public static final int CODE_90 = 90;

    public static final int CODE_900 = 900;

    public static final int CODE_901 = 901;

    public static final int CODE_902 = 902;

    public static final int CODE_903 = 903;

    public static final int CODE_203 = 203;

    public static final int CODE_204 = 204;

    public static final int CODE_205 = 205;

    public static final int CODE_206 = 206;

    public static final int CODE_207 = 207;

    public static final int CODE_211 = 211;

    public static final int CODE_212 = 212;

    public static final int CODE_213 = 213;

    public static final int CODE_214 = 214;

    public static final int CODE_215 = 215;

    public static final int CODE_300 = 300;

    public static final int CODE_301 = 301;

    /**
     * The only negative code.
     */
    public static final int CODE_NEG_10 = -10;

    public static final int CODE_302 = 302;

    public static final int CODE_303 = 303;

    public static final int CODE_304 = 304;

    public static final int CODE_305 = 305;

    public static final int CODE_306 = 306;

    public static final int CODE_307 = 307;

    public static final int CODE_308 = 308;

    public static final int CODE_309 = 309;

    public static final int CODE_310 = 310;

    public static final int CODE_311 = 311;

    public static final int CODE_312 = 312;

    public static final int CODE_313 = 313;

    public static final int CODE_314 = 314;

    public static final int CODE_2 = 2;

    public static final int CODE_904 = 904;

    public static final int CODE_905 = 905;

    public static final int CODE_3 = 3;

    public static final int CODE_20001 = 20001;

    public static final int CODE_20002 = 20002;

    public static final int CODE_20003 = 20003;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_7 = 7;

    public static final int CODE_8 = 8;

    public static final int CODE_9 = 9;

    public static final int CODE_10 = 10;

    public static final int CODE_11 = 11;

    public static final int CODE_15 = 15;

    public static final int CODE_18 = 18;

    public static final int CODE_20 = 20;

    public static final int CODE_22 = 22;

    public static final int CODE_23 = 23;

    public static final int CODE_24 = 24;

    public static final int CODE_25 = 25;

    public static final int CODE_26 = 26;

    public static final int CODE_27 = 27;

    public static final int CODE_28 = 28;

    public static final int CODE_29 = 29;

    public static final int CODE_30 = 30;
}
