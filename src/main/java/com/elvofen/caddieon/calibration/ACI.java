package com.elvofen.caddieon.calibration;

import java.util.UUID;

/**
 * {@link ACI} represents the configuration of how a putt will be analyzed.
 */
public class ACI {

	/** The isEnabled. */
	private static final boolean IS_ENABLED = true;

	/** The Constant RIGHT_HANDED_UUID. */
	private static final UUID RIGHT_HANDED_UUID = UUID
			.fromString(CA.getDefaultUuidRight());

	/** The Constant LEFT_HANDED_UUID. */
	private static final UUID LEFT_HANDED_UUID = UUID
			.fromString(CA.getDefaultUuidLeft());

	/** The Constant RIGHT_HANDED. */
	public static final int RIGHT_HANDED = 0;

	/** The Constant LEFT_HANDED. */
	public static final int LEFT_HANDED = 1;

	/** The default target length. */
	private static final int DEFAULT_TARGET_LENGTH = 220;

	/** The filteredX. */
	private double[] filteredX;

	/** The filteredY. */
	private double[] filteredY;

	/** The filteredZ. */
	private double[] filteredZ;

	/** The filtered count. */
	private int filteredCount;

	/** The mean x. */
	private double meanX;

	/** The mean y. */
	private double meanY;

	/** The mean z. */
	private double meanZ;

	/** The sd x. */
	private double sdX;

	/** The sd y. */
	private double sdY;

	/** The sd z. */
	private double sdZ;

	/** The putt target id. */
	private UUID puttTargetId = null;

	/** The putt target X. */
	private double[] puttTargetX;

	/** The putt target Y. */
	private double[] puttTargetY;

	/** The putt target Z. */
	private double[] puttTargetZ;

	/** The target length. */
	private int targetLength;



	/** The default putt peak position window start. */
	private static final int DEFAULT_PUTT_WINDOW_START = -100;

	/** The default swing peak position window end. */
	private static final int DEFAULT_SWING_WINDOW_END = 200;

	/** The default swing peak position window start. */
	private static final int DEFAULT_SWING_WINDOW_START = -60;

	/** The default putt peak position window end. */
	private static final int DEFAULT_PUTT_WINDOW_END = 200;

	/** The putt peak position window half width. */
	private static final int PUTT_WINDOW_HALF_WIDTH = 150;

	/** The swing peak position window half width. */
	private static final int SWING_WINDOW_HALF_WIDTH = 150;

	/** The putt peak position window start. */
	private int puttPeakPositionWindowStart;

	/** The putt peak position window end. */
	private int puttPeakPositionWindowEnd;

	/** The swing peak position window start. */
	private int swingPeakPositionWindowStart;

	/** The swing peak position window end. */
	private int swingPeakPositionWindowEnd;

	/** The min pitch. */
	private double minPitch;

	/** The max pitch. */
	private double maxPitch;

	/** The min roll. */
	private double minRoll;

	/** The max roll. */
	private double maxRoll;

	/** The default min pitch. */
	private static final double DEFAULT_MIN_PITCH = -42.0;

	/** The default max pitch. */
	private static final double DEFAULT_MAX_PITCH = 10.0;

	/** The default min roll. */
	private static final double DEFAULT_MIN_ROLL = -90.0;

	/** The default max roll. */
	private static final double DEFAULT_MAX_ROLL = -30.0;

	/** The sm constant shift X. */
	private int smConstantShiftX;

	/** The sm constant shift Y. */
	private int smConstantShiftY;

	/** The sm constant shift Z. */
	private int smConstantShiftZ;

	/** The default sm constant shift X for right handed putters. */
	private static final int DEFAULT_RIGHT_SHIFT_X = 21;

	/** The default sm constant shift Y for right handed putters. */
	private static final int DEFAULT_RIGHT_SHIFT_Y = -52;

	/**
	 * The default sm constant shift Z for right handed putters.
	 *
	 */
	private static final int DEFAULT_RIGHT_SHIFT_Z = -19;

	/** The default sm constant shift X for left handed putters. */
	private static final int DEFAULT_LEFT_SHIFT_X = 21;

	/** The default sm constant shift Y for left handed putters. */
	private static final int DEFAULT_LEFT_SHIFT_Y = 55;

	/** The default sm constant shift Z for left handed putters. */
	private static final int DEFAULT_LEFT_SHIFT_Z = -15;

	/** The handedness. */
	private int handedness;

	/** The default target X. */
	private static final double[] DEFAULT_TARGET_X_VALUES = {
			-0.002361424,
			-0.002369865,
			-0.00237967,
			-0.002389309,
			-0.002400005,
			-0.002411008,
			-0.002423103,
			-0.002435869,
			-0.002448027,
			-0.00246071,
			-0.002473431,
			-0.002486047,
			-0.002497559,
			-0.002509466,
			-0.002520145,
			-0.00253035,
			-0.002540779,
			-0.002550198,
			-0.002559199,
			-0.002567273,
			-0.002575237,
			-0.002583816,
			-0.002592283,
			-0.002599188,
			-0.002606626,
			-0.002613332,
			-0.002620046,
			-0.002626408,
			-0.002632774,
			-0.00263912,
			-0.002647102,
			-0.002655013,
			-0.002663139,
			-0.002671111,
			-0.002679451,
			-0.002689329,
			-0.002699161,
			-0.002710237,
			-0.002721744,
			-0.00273398,
			-0.0027457,
			-0.002758864,
			-0.002772764,
			-0.002788361,
			-0.002805445,
			-0.002823341,
			-0.002841408,
			-0.002859995,
			-0.002878936,
			-0.002898662,
			-0.002919801,
			-0.002940817,
			-0.002962565,
			-0.002985738,
			-0.003007953,
			-0.003030132,
			-0.003051787,
			-0.003074829,
			-0.00309837,
			-0.003121544,
			-0.003145897,
			-0.003169909,
			-0.003193785,
			-0.00321857,
			-0.003244075,
			-0.003270004,
			-0.003295952,
			-0.003321296,
			-0.003347198,
			-0.003373856,
			-0.003399611,
			-0.003426012,
			-0.003453209,
			-0.003481226,
			-0.003509674,
			-0.003538366,
			-0.003566953,
			-0.003595345,
			-0.003624042,
			-0.003652933,
			-0.003682512,
			-0.003712501,
			-0.003741003,
			-0.00376979,
			-0.003797774,
			-0.003825263,
			-0.003852454,
			-0.003877075,
			-0.003901111,
			-0.003923648,
			-0.003945107,
			-0.00396491,
			-0.003982758,
			-0.003996331,
			-0.004014099,
			-0.004016545,
			-0.004034495,
			-0.004040909,
			-0.004040286,
			-0.004035572,
			-0.004032187,
			-0.004022075,
			-0.004007945,
			-0.003990211,
			-0.003968367,
			-0.003941801,
			-0.0039108,
			-0.003875356,
			-0.003835042,
			-0.003789769,
			-0.003737804,
			-0.003680367,
			-0.003616839,
			-0.003549588,
			-0.003476026,
			-0.003398074,
			-0.003314244,
			-0.00322301,
			-0.003127472,
			-0.003026025,
			-0.002919823,
			-0.002808828,
			-0.002693841,
			-0.002573221,
			-0.002449444,
			-0.002320502,
			-0.002188065,
			-0.002051292,
			-0.001910913,
			-0.001768106,
			-0.001624203,
			-0.001477374,
			-0.001328713,
			-0.001179772,
			-0.001028868,
			-0.00087943,
			-0.000729388,
			-0.000580072,
			-0.000432023,
			-0.000285755,
			-0.000141554,
			-0.000000469,
			0.00013825,
			0.000274439,
			0.000408199,
			0.000538073,
			0.000664516,
			0.000787714,
			0.000906056,
			0.001020429,
			0.001130968,
			0.001239811,
			0.001344026,
			0.001445542,
			0.001544276,
			0.001639975,
			0.001732321,
			0.001822757,
			0.001912587,
			0.002000906,
			0.002087035,
			0.00217435,
			0.002262072,
			0.002351191,
			0.002441431,
			0.002534307,
			0.002630938,
			0.002730586,
			0.00283177,
			0.002937412,
			0.003048290,
			0.003162655,
			0.003284367,
			0.003410758,
			0.003543286,
			0.003682275,
			0.003827423,
			0.003978266,
			0.004134603,
			0.004298702,
			0.004469632,
			0.004645757,
			0.004828987,
			0.005016080,
			0.005208818,
			0.005406149,
			0.005606137,
			0.005812033,
			0.006019794,
			0.006231056,
			0.006444678,
			0.006662000,
			0.006879098,
			0.007096818,
			0.007312890,
			0.007534935,
			0.007743206,
			0.007967903,
			0.008181625,
			0.008389964,
			0.008593800,
			0.008798954,
			0.008996820,
			0.009189727,
			0.009378248,
			0.009560967,
			0.009739191,
			0.009911252,
			0.010077924,
			0.010238726,
			0.010392711,
			0.010539316,
			0.010678139,
			0.010809904,
			0.010935503,
			0.011054338,
			0.011166258,
			0.011270629,
			0.011366675,
			0.011457066
	};

	/** The default target Y. */
	private static final double[] DEFAULT_TARGET_Y_VALUES = {
			0.001084652,
			0.001079282,
			0.001075139,
			0.001073034,
			0.001071125,
			0.001070656,
			0.001072264,
			0.001074886,
			0.001079317,
			0.001085097,
			0.001092208,
			0.001101397,
			0.001111829,
			0.001123661,
			0.001137560,
			0.001152893,
			0.001170903,
			0.001191636,
			0.001214457,
			0.001239542,
			0.001267703,
			0.001297671,
			0.001331126,
			0.001367252,
			0.001406763,
			0.001449446,
			0.001494759,
			0.001543854,
			0.001595375,
			0.001650149,
			0.001707175,
			0.001768158,
			0.001832178,
			0.001899850,
			0.001970507,
			0.002043320,
			0.002118044,
			0.002196398,
			0.002278072,
			0.002362013,
			0.002449007,
			0.002537166,
			0.002628199,
			0.002721719,
			0.002818401,
			0.002916329,
			0.003016936,
			0.003120311,
			0.003225361,
			0.003332190,
			0.003442228,
			0.003553762,
			0.003666397,
			0.003780705,
			0.003897332,
			0.004014351,
			0.004133735,
			0.004254823,
			0.004376687,
			0.004499831,
			0.004623117,
			0.004746376,
			0.004869684,
			0.004992079,
			0.005114176,
			0.005235710,
			0.005354576,
			0.005472474,
			0.005587629,
			0.005699453,
			0.005807173,
			0.005911330,
			0.006010750,
			0.006103126,
			0.006189942,
			0.006269229,
			0.006339013,
			0.006400424,
			0.006451482,
			0.006491910,
			0.006519998,
			0.006536652,
			0.006539453,
			0.006528360,
			0.006501363,
			0.006457554,
			0.006396451,
			0.006316934,
			0.006218388,
			0.006100131,
			0.005962120,
			0.005802763,
			0.005621559,
			0.005417737,
			0.005186271,
			0.004932386,
			0.004661511,
			0.004366892,
			0.004044904,
			0.003704228,
			0.003338803,
			0.002953222,
			0.002548298,
			0.002124548,
			0.001681209,
			0.001222274,
			0.000746046,
			0.000254949,
			-0.000246801,
			-0.000758982,
			-0.001277265,
			-0.001801344,
			-0.002329285,
			-0.002857715,
			-0.003383460,
			-0.003904716,
			-0.004418272,
			-0.004921185,
			-0.005411531,
			-0.005885995,
			-0.006342110,
			-0.006777662,
			-0.007189587,
			-0.007576761,
			-0.007935594,
			-0.008264677,
			-0.008561015,
			-0.008824378,
			-0.009052440,
			-0.009244911,
			-0.009400632,
			-0.009518656,
			-0.009597855,
			-0.009640010,
			-0.009644340,
			-0.009611282,
			-0.009540570,
			-0.009434099,
			-0.009293082,
			-0.009117869,
			-0.008911062,
			-0.008674075,
			-0.008408193,
			-0.008116405,
			-0.007800426,
			-0.007463277,
			-0.007106872,
			-0.006734727,
			-0.006348053,
			-0.005950888,
			-0.005545202,
			-0.005134891,
			-0.004720445,
			-0.004305019,
			-0.003891129,
			-0.003482165,
			-0.003079459,
			-0.002686296,
			-0.002303414,
			-0.001933350,
			-0.001577229,
			-0.001237294,
			-0.000913778,
			-0.000608158,
			-0.000321799,
			-0.000055600,
			0.000189895,
			0.000415136,
			0.000616584,
			0.000796497,
			0.000955447,
			0.001093684,
			0.001209372,
			0.001304050,
			0.001378462,
			0.001432273,
			0.001466756,
			0.001483549,
			0.001481350,
			0.001463588,
			0.001429041,
			0.001379281,
			0.001314226,
			0.001235979,
			0.001144190,
			0.001041070,
			0.000926746,
			0.000801990,
			0.000668913,
			0.000526465,
			0.000377035,
			0.000221478,
			0.000058400,
			-0.000109823,
			-0.000282598,
			-0.000455017,
			-0.000629422,
			-0.000811050,
			-0.000996014,
			-0.001178153,
			-0.001364849,
			-0.001548233,
			-0.001732804,
			-0.001916681,
			-0.002100640,
			-0.002283013,
			-0.002465246,
			-0.002643053,
			-0.002817101,
			-0.002989849,
			-0.003158732,
			-0.003326477,
			-0.003490136,
			-0.003649580,
			-0.003805352,
			-0.003957071,
			-0.004103944,
			-0.004245425,
			-0.004383087,
			-0.004516325
	};

	/** The default target Z. */
	private static final double[] DEFAULT_TARGET_Z_VALUES = {
			-0.001551162,
			-0.001553007,
			-0.001555104,
			-0.001557571,
			-0.001560051,
			-0.001562891,
			-0.001566025,
			-0.001569671,
			-0.001573749,
			-0.001578268,
			-0.001583606,
			-0.001589316,
			-0.001595697,
			-0.001603011,
			-0.001611128,
			-0.001620078,
			-0.001630443,
			-0.001641155,
			-0.001652995,
			-0.001665463,
			-0.001679217,
			-0.001694234,
			-0.001710091,
			-0.001726809,
			-0.001744754,
			-0.001764200,
			-0.001784820,
			-0.001806401,
			-0.001829303,
			-0.001853612,
			-0.001879183,
			-0.001906133,
			-0.001934458,
			-0.001964017,
			-0.001995154,
			-0.002027625,
			-0.002061481,
			-0.002096645,
			-0.002133435,
			-0.002171633,
			-0.002211649,
			-0.002253439,
			-0.002296723,
			-0.002341287,
			-0.002387229,
			-0.002435083,
			-0.002484569,
			-0.002535867,
			-0.002588709,
			-0.002643560,
			-0.002699740,
			-0.002757577,
			-0.002817212,
			-0.002878098,
			-0.002940701,
			-0.003005140,
			-0.003071177,
			-0.003138338,
			-0.003206777,
			-0.003276851,
			-0.003347956,
			-0.003420156,
			-0.003493279,
			-0.003567483,
			-0.003641901,
			-0.003717016,
			-0.003792593,
			-0.003868351,
			-0.003943961,
			-0.004019333,
			-0.004094254,
			-0.004167944,
			-0.004240620,
			-0.004311980,
			-0.004381272,
			-0.004448726,
			-0.004513746,
			-0.004575319,
			-0.004634094,
			-0.004689334,
			-0.004740060,
			-0.004786594,
			-0.004827951,
			-0.004864116,
			-0.004894990,
			-0.004919504,
			-0.004937187,
			-0.004947705,
			-0.004951544,
			-0.004947499,
			-0.004935621,
			-0.004915580,
			-0.004887230,
			-0.004849784,
			-0.004802544,
			-0.004750091,
			-0.004686720,
			-0.004614734,
			-0.004534612,
			-0.004446273,
			-0.004349541,
			-0.004245609,
			-0.004134763,
			-0.004016991,
			-0.003892911,
			-0.003763505,
			-0.003628723,
			-0.003490095,
			-0.003348138,
			-0.003203321,
			-0.003056814,
			-0.002909799,
			-0.002762649,
			-0.002616439,
			-0.002471882,
			-0.002329896,
			-0.002191274,
			-0.002056775,
			-0.001927659,
			-0.001804205,
			-0.001687213,
			-0.001576968,
			-0.001473806,
			-0.001378311,
			-0.001291375,
			-0.001212622,
			-0.001142289,
			-0.001080323,
			-0.001026864,
			-0.000980932,
			-0.000942731,
			-0.000911870,
			-0.000887690,
			-0.000869427,
			-0.000856770,
			-0.000848541,
			-0.000844181,
			-0.000842712,
			-0.000843293,
			-0.000844888,
			-0.000846282,
			-0.000846402,
			-0.000844412,
			-0.000839284,
			-0.000830360,
			-0.000816273,
			-0.000795936,
			-0.000768824,
			-0.000733820,
			-0.000690103,
			-0.000637388,
			-0.000574771,
			-0.000501685,
			-0.000418133,
			-0.000323644,
			-0.000217906,
			-0.000100509,
			0.000028200,
			0.000167751,
			0.000318495,
			0.000480592,
			0.000653303,
			0.000836008,
			0.001028358,
			0.001229842,
			0.001439411,
			0.001656677,
			0.001881700,
			0.002112574,
			0.002349378,
			0.002590990,
			0.002836655,
			0.003085311,
			0.003336517,
			0.003589622,
			0.003843468,
			0.004097567,
			0.004351139,
			0.004603506,
			0.004854344,
			0.005102761,
			0.005348156,
			0.005590326,
			0.005828836,
			0.006062959,
			0.006293051,
			0.006518372,
			0.006738173,
			0.006952155,
			0.007160944,
			0.007363884,
			0.007560815,
			0.007751937,
			0.007937034,
			0.008115365,
			0.008286536,
			0.008454808,
			0.008614685,
			0.008768367,
			0.008916413,
			0.009058252,
			0.009193279,
			0.009322951,
			0.009446847,
			0.009564764,
			0.009676990,
			0.009783618,
			0.009883981,
			0.009979074,
			0.010068471,
			0.010152460,
			0.010231279,
			0.010305071,
			0.010373801,
			0.010437517,
			0.010496424,
			0.010550326,
			0.010599838,
			0.010644866,
			0.010685760
	};

	/**
	 * Instantiates a new putt analysis config.
	 */
	public ACI() {
		// initially, mean and sd are all 0
		// this represents the default values for a right handed putter
		puttTargetX = DEFAULT_TARGET_X_VALUES.clone();
		// Each instance gets its own copies of the default targets, so writes to one instance's
		// arrays never reach DEFAULT_TARGET_*_VALUES or any other instance.
		puttTargetY = DEFAULT_TARGET_Y_VALUES.clone();
		puttTargetZ = DEFAULT_TARGET_Z_VALUES.clone();
		targetLength = DEFAULT_TARGET_LENGTH;

		// Every config built this way shares this fixed right-handed id. Configs built from
		// caller-supplied targets get a random id instead.
		puttTargetId = RIGHT_HANDED_UUID;

		puttPeakPositionWindowStart = DEFAULT_PUTT_WINDOW_START;
		puttPeakPositionWindowEnd = DEFAULT_PUTT_WINDOW_END;

		swingPeakPositionWindowStart = DEFAULT_SWING_WINDOW_START;
		swingPeakPositionWindowEnd = DEFAULT_SWING_WINDOW_END;

		minPitch = DEFAULT_MIN_PITCH;
		maxPitch = DEFAULT_MAX_PITCH;

		minRoll = DEFAULT_MIN_ROLL;
		maxRoll = DEFAULT_MAX_ROLL;

		smConstantShiftX = DEFAULT_RIGHT_SHIFT_X;
		smConstantShiftY = DEFAULT_RIGHT_SHIFT_Y;
		smConstantShiftZ = DEFAULT_RIGHT_SHIFT_Z;

		// This gives handedness 0, matching the right-handed shifts set just above.
		this.handedness = ACI.getRightHanded();
	}

	/**
	 * Instantiates a new putt analysis config.
	 * @param handed the handed
	 */
	public ACI(int handed) {
		// check that RIGHT_HANDED or LEFT_HANDED was passed in, else throw an exception
		if (!((ACI.getRightHanded() == handed) || (ACI.getLeftHanded() == handed))) {
			// Validation runs before any other field is assigned. When it throws, no object is
			// produced.
			throw new IllegalArgumentException("Must be one of ACI.d or ACI.e");
		} else {
			this.handedness = handed;
		}

		puttTargetX = DEFAULT_TARGET_X_VALUES.clone();
		puttTargetY = DEFAULT_TARGET_Y_VALUES.clone();
		puttTargetZ = DEFAULT_TARGET_Z_VALUES.clone();
		targetLength = DEFAULT_TARGET_LENGTH;

		puttPeakPositionWindowStart = DEFAULT_PUTT_WINDOW_START;
		puttPeakPositionWindowEnd = DEFAULT_PUTT_WINDOW_END;

		swingPeakPositionWindowStart = DEFAULT_SWING_WINDOW_START;
		swingPeakPositionWindowEnd = DEFAULT_SWING_WINDOW_END;

		minPitch = DEFAULT_MIN_PITCH;
		maxPitch = DEFAULT_MAX_PITCH;

		minRoll = DEFAULT_MIN_ROLL;
		maxRoll = DEFAULT_MAX_ROLL;

		// handedness was checked above, so exactly one of these branches always runs. The target
		// id and shifts then follow the handedness, while the target arrays stay the same for both
		// hands.
		if (ACI.getRightHanded() == this.handedness) {
			puttTargetId = RIGHT_HANDED_UUID;
			smConstantShiftX = DEFAULT_RIGHT_SHIFT_X;
			smConstantShiftY = DEFAULT_RIGHT_SHIFT_Y;
			smConstantShiftZ = DEFAULT_RIGHT_SHIFT_Z;
		} else if (ACI.getLeftHanded() == this.handedness) {
			puttTargetId = LEFT_HANDED_UUID;
			smConstantShiftX = DEFAULT_RIGHT_SHIFT_X;
			smConstantShiftY = DEFAULT_LEFT_SHIFT_Y;
			smConstantShiftZ = DEFAULT_LEFT_SHIFT_Z;
		}
	}

	/**
	 * Instantiates a new putt analysis config.
	 *
	 * @param puttTargetX the putt target X
	 * @param puttTargetY the putt target Y
	 * @param puttTargetZ the putt target Z
	 * @param targetLength the target length
	 * @param minPitch the min pitch
	 * @param maxPitch the max pitch
	 * @param minRoll the min roll
	 * @param maxRoll the max roll
	 * @param smConstantShiftX the sm constant shift X
	 * @param smConstantShiftY the sm constant shift Y
	 * @param smConstantShiftZ the sm constant shift Z
	 * @param handedness the handedness
	 */
	public ACI(double[] puttTargetX, double[] puttTargetY, double[] puttTargetZ,
			int targetLength, double minPitch, double maxPitch, double minRoll, double maxRoll,
			int smConstantShiftX, int smConstantShiftY, int smConstantShiftZ, int handedness) {
		// The caller's arrays are stored without copying, so later changes the caller makes to
		// them show up in this config. targetLength is not checked against their lengths.
		this.puttTargetX = puttTargetX;
		this.puttTargetY = puttTargetY;
		this.puttTargetZ = puttTargetZ;
		this.targetLength = targetLength;
		// Each construction draws a new random id, even when the same arrays are passed in twice.
		puttTargetId = UUID.randomUUID();


		this.puttPeakPositionWindowStart = DEFAULT_PUTT_WINDOW_START;
		this.puttPeakPositionWindowEnd = DEFAULT_PUTT_WINDOW_END;

		this.swingPeakPositionWindowStart = DEFAULT_SWING_WINDOW_START;
		this.swingPeakPositionWindowEnd = DEFAULT_SWING_WINDOW_END;

		// The pitch and roll limits are taken as given. Nothing checks that min does not exceed
		// max.
		this.minPitch = minPitch;
		this.maxPitch = maxPitch;

		this.minRoll = minRoll;
		this.maxRoll = maxRoll;

		// The shifts are taken as given.
		this.smConstantShiftX = smConstantShiftX;
		this.smConstantShiftY = smConstantShiftY;
		this.smConstantShiftZ = smConstantShiftZ;

		// check that RIGHT_HANDED or LEFT_HANDED was passed in, else throw an exception
		if (!((ACI.getRightHanded() == handedness)
				|| (ACI.getLeftHanded() == handedness))) {
			// The same two-value check as the other constructors applies. Throwing here still
			// discards the object, even though its fields were already assigned.
			throw new IllegalArgumentException("Must be one of ACI.d or ACI.e");
		} else {
			this.handedness = handedness;
		}
	}

	/**
	 * Instantiates a new putt analysis config.
	 *
	 * @param puttTargetX the putt target X
	 * @param puttTargetY the putt target Y
	 * @param puttTargetZ the putt target Z
	 * @param targetLength the target length
	 * @param handedness the handedness
	 */
	public ACI(double[] puttTargetX, double[] puttTargetY, double[] puttTargetZ,
			int targetLength, int handedness) {
		// check that RIGHT_HANDED or LEFT_HANDED was passed in, else throw an exception
		if (!((ACI.getRightHanded() == handedness) || (ACI.getLeftHanded() == handedness))) {
			throw new IllegalArgumentException("Must be one of ACI.d or ACI.e");
		} else {
			this.handedness = handedness;
		}

		// As in the twelve-argument constructor, these arrays are kept by reference and
		// targetLength is not checked against them.
		this.puttTargetX = puttTargetX;
		this.puttTargetY = puttTargetY;
		this.puttTargetZ = puttTargetZ;
		this.targetLength = targetLength;
		puttTargetId = UUID.randomUUID();

		puttPeakPositionWindowStart = DEFAULT_PUTT_WINDOW_START;
		puttPeakPositionWindowEnd = DEFAULT_PUTT_WINDOW_END;

		swingPeakPositionWindowStart = DEFAULT_SWING_WINDOW_START;
		swingPeakPositionWindowEnd = DEFAULT_SWING_WINDOW_END;

		// This constructor always uses the default pitch and roll limits, whatever targets are
		// supplied.
		minPitch = DEFAULT_MIN_PITCH;
		maxPitch = DEFAULT_MAX_PITCH;

		minRoll = DEFAULT_MIN_ROLL;
		maxRoll = DEFAULT_MAX_ROLL;

		if (ACI.getRightHanded() == this.handedness) {
			smConstantShiftX = DEFAULT_RIGHT_SHIFT_X;
			smConstantShiftY = DEFAULT_RIGHT_SHIFT_Y;
			smConstantShiftZ = DEFAULT_RIGHT_SHIFT_Z;
		} else if (ACI.getLeftHanded() == this.handedness) {
			smConstantShiftX = DEFAULT_RIGHT_SHIFT_X;
			smConstantShiftY = DEFAULT_LEFT_SHIFT_Y;
			smConstantShiftZ = DEFAULT_LEFT_SHIFT_Z;
		}
	}

	/**
	 * Gets the filtered X.
	 *
	 * @return the filtered X
	 */
	public double[] getFilteredX() {
		// This getter returns the stored array itself, unlike the putt target getters, so writes
		// through the result change this config.
		return filteredX;
	}

	/**
	 * Sets the filtered X.
	 *
	 * @param filteredX the new filtered X
	 */
	public void setFilteredX(final double[] filteredX) {
		this.filteredX = filteredX;
	}

	/**
	 * Gets the filtered Y.
	 *
	 * @return the filtered Y
	 */
	public double[] getFilteredY() {
		return filteredY;
	}

	/**
	 * Sets the filtered Y.
	 *
	 * @param filteredY the new filtered Y
	 */
	public void setFilteredY(final double[] filteredY) {
		this.filteredY = filteredY;
	}

	/**
	 * Gets the filtered Z.
	 *
	 * @return the filtered Z
	 */
	public double[] getFilteredZ() {
		return filteredZ;
	}

	/**
	 * Sets the filtered Z.
	 *
	 * @param filteredZ the new filtered Z
	 */
	public void setFilteredZ(final double[] filteredZ) {
		this.filteredZ = filteredZ;
	}

	/**
	 * Gets the filtered count.
	 *
	 * @return the filtered count
	 */
	public int getFilteredCount() {
		return filteredCount;
	}

	/**
	 * Sets the filtered count.
	 *
	 * @param filtered the new filtered count
	 */
	public void setFilteredCount(final int filtered) {
		// The count is stored independently of the filtered arrays. toDebugString uses
		// filteredX.length, not this value.
		filteredCount = filtered;
	}

	/**
	 * Gets the mean X.
	 *
	 * @return the mean X
	 */
	public double getMeanX() {
		return meanX;
	}

	/**
	 * Sets the mean X.
	 *
	 * @param meanX the new mean X
	 */
	public void setMeanX(double meanX) {
		this.meanX = meanX;
	}

	/**
	 * Gets the mean Y.
	 *
	 * @return the mean Y
	 */
	public double getMeanY() {
		return meanY;
	}

	/**
	 * Sets the mean Y.
	 *
	 * @param meanY the new mean Y
	 */
	public void setMeanY(double meanY) {
		this.meanY = meanY;
	}

	/**
	 * Gets the mean Z.
	 *
	 * @return the mean Z
	 */
	public double getMeanZ() {
		return meanZ;
	}

	/**
	 * Sets the mean Z.
	 *
	 * @param meanZ the new mean Z
	 */
	public void setMeanZ(double meanZ) {
		this.meanZ = meanZ;
	}

	/**
	 * Gets the sd X.
	 *
	 * @return the sd X
	 */
	public double getSdX() {
		return sdX;
	}

	/**
	 * Sets the sd X.
	 *
	 * @param sdX the new sd X
	 */
	public void setSdX(double sdX) {
		this.sdX = sdX;
	}

	/**
	 * Gets the sd Y.
	 *
	 * @return the sd Y
	 */
	public double getSdY() {
		return sdY;
	}

	/**
	 * Sets the sd Y.
	 *
	 * @param sdY the new sd Y
	 */
	public void setSdY(double sdY) {
		this.sdY = sdY;
	}

	/**
	 * Gets the sd Z.
	 *
	 * @return the sd Z
	 */
	public double getSdZ() {
		return sdZ;
	}

	/**
	 * Sets the sd Z.
	 *
	 * @param sdZ the new sd Z
	 */
	public void setSdZ(double sdZ) {
		this.sdZ = sdZ;
	}

	/**
	 * Gets the filtered X range.
	 *
	 * @param startPosition the start position
	 * @param length the length
	 * @return the filtered X range
	 */
	public double[] getFilteredXRange(int startPosition, int length) {
		double[] segmentedFilteredX = new double[length];
		// The copy is index for index from startPosition. For example, startPosition 10 and length
		// 220 copy filteredX[10..229] into positions 0..219. It throws if length is negative, if
		// startPosition + length exceeds filteredX.length, or if filteredX is null.
		System.arraycopy(this.filteredX, startPosition, segmentedFilteredX, 0, length);
		return segmentedFilteredX;
	}

	/**
	 * Gets the filtered Y range.
	 *
	 * @param startPosition the start position
	 * @param length the length
	 * @return the filtered Y range
	 */
	public double[] getFilteredYRange(int startPosition, int length) {
		double[] segmentedFilteredY = new double[length];
		System.arraycopy(this.filteredY, startPosition, segmentedFilteredY, 0, length);
		return segmentedFilteredY;
	}

	/**
	 * Gets the filtered Z range.
	 *
	 * @param startPosition the start position
	 * @param length the length
	 * @return the filtered Z range
	 */
	public double[] getFilteredZRange(int startPosition, int length) {
		double[] segmentedFilteredZ = new double[length];
		System.arraycopy(this.filteredZ, startPosition, segmentedFilteredZ, 0, length);
		return segmentedFilteredZ;
	}

	/**
	 * Gets the putt target X.
	 *
	 * @return the putt target X
	 */
	public double[] getPuttTargetX() {
		// This returns a copy, so changing the result leaves the config unchanged. It throws
		// NullPointerException if the target was set to null.
		return this.puttTargetX.clone();
	}

	/**
	 * Gets the putt target Y.
	 *
	 * @return the putt target Y
	 */
	public double[] getPuttTargetY() {
		return this.puttTargetY.clone();
	}

	/**
	 * Gets the putt target Z.
	 *
	 * @return the putt target Z
	 */
	public double[] getPuttTargetZ() {
		return this.puttTargetZ.clone();
	}

	/**
	 * Gets the default target X.
	 *
	 * @return the default target X
	 */
	public static double[] getDefaultTargetX() {
		// This returns a fresh copy on every call, so callers cannot alter the shared defaults.
		return DEFAULT_TARGET_X_VALUES.clone();
	}

	/**
	 * Gets the default target Y.
	 *
	 * @return the default target Y
	 */
	public static double[] getDefaultTargetY() {
		return DEFAULT_TARGET_Y_VALUES.clone();
	}

	/**
	 * Gets the default target Z.
	 *
	 * @return the default target Z
	 */
	public static double[] getDefaultTargetZ() {
		return DEFAULT_TARGET_Z_VALUES.clone();
	}

	/**
	 * Gets the target length.
	 *
	 * @return the target length
	 */
	public int getTargetLength() {
		return targetLength;
	}

	/**
	 * Gets the default target length.
	 *
	 * @return the default target length
	 */
	public static int getDefaultTargetLength() {
		return DEFAULT_TARGET_LENGTH;
	}

	/**
	 * Sets the putt target X.
	 *
	 * @param puttTargetX the new putt target X
	 */
	public void setPuttTargetX(final double[] puttTargetX) {
		// The reference is stored as is, with no length check against targetLength. A shorter
		// array breaks toDebugString.
		this.puttTargetX = puttTargetX;
	}

	/**
	 * Sets the putt target Y.
	 *
	 * @param puttTargetY the new putt target Y
	 */
	public void setPuttTargetY(final double[] puttTargetY) {
		this.puttTargetY = puttTargetY;
	}

	/**
	 * Sets the putt target Z.
	 *
	 * @param puttTargetZ the new putt target Z
	 */
	public void setPuttTargetZ(final double[] puttTargetZ) {
		this.puttTargetZ = puttTargetZ;
	}

	/**
	 * Sets the target length.
	 *
	 * @param targetLength the new target length
	 */
	public void setTargetLength(final int targetLength) {
		// The new length must not exceed the length of any target array, or toDebugString throws.
		this.targetLength = targetLength;
	}

	/**
	 * Returns a {@link UUID} that identifies the Putt Target.
	 *
	 * @return a {@link UUID} that identifies the Putt Target.
	 */
	public UUID getPuttTargetId() {
		// The id is created lazily. A null stored through setPuttTargetId is replaced by a new
		// random UUID on the next read, and later reads return that same UUID until it is set
		// again.
		if (puttTargetId == null) {
			puttTargetId = UUID.randomUUID();
		}
		return puttTargetId;
	}

	/**
	 * Method to set the {@link UUID} of the putt target. This allows the user to set the {@link UUID}
	 * explicitly.
	 *
	 * @param newPuttTargetId the new putt target id
	 */
	public void setPuttTargetId(UUID newPuttTargetId) {
		puttTargetId = newPuttTargetId;
	}

	/**
	 * Gets the min pitch.
	 *
	 * @return the min pitch
	 */
	public double getMinPitch() {
		return minPitch;
	}

	/**
	 * Sets the min pitch.
	 *
	 * @param minPitch the new min pitch
	 */
	public void setMinPitch(double minPitch) {
		this.minPitch = minPitch;
	}

	/**
	 * Gets the max pitch.
	 *
	 * @return the max pitch
	 */
	public double getMaxPitch() {
		return maxPitch;
	}

	/**
	 * Sets the max pitch.
	 *
	 * @param maxPitch the new max pitch
	 */
	public void setMaxPitch(double maxPitch) {
		this.maxPitch = maxPitch;
	}

	/**
	 * Gets the min roll.
	 *
	 * @return the min roll
	 */
	public double getMinRoll() {
		return minRoll;
	}

	/**
	 * Sets the min roll.
	 *
	 * @param minRoll the new min roll
	 */
	public void setMinRoll(double minRoll) {
		this.minRoll = minRoll;
	}

	/**
	 * Gets the max roll.
	 *
	 * @return the max roll
	 */
	public double getMaxRoll() {
		return maxRoll;
	}

	/**
	 * Sets the max roll.
	 *
	 * @param maxRoll the new max roll
	 */
	public void setMaxRoll(double maxRoll) {
		this.maxRoll = maxRoll;
	}

	/**
	 * Gets the sm constant shift X.
	 *
	 * @return the sm constant shift X
	 */
	public int getSmConstantShiftX() {
		return smConstantShiftX;
	}

	/**
	 * Gets the sm constant shift Y.
	 *
	 * @return the sm constant shift Y
	 */
	public int getSmConstantShiftY() {
		return smConstantShiftY;
	}

	/**
	 * Gets the sm constant shift Z.
	 *
	 * @return the sm constant shift Z
	 */
	public int getSmConstantShiftZ() {
		return smConstantShiftZ;
	}

	/**
	 * Sets the sm constant shift X.
	 *
	 * @param newSMConstantShiftX the new sm constant shift X
	 */
	public void setSmConstantShiftX(int newSMConstantShiftX) {
		smConstantShiftX = newSMConstantShiftX;
	}

	/**
	 * Sets the sm constant shift Y.
	 *
	 * @param newSMConstantShiftY the new sm constant shift Y
	 */
	public void setSmConstantShiftY(int newSMConstantShiftY) {
		smConstantShiftY = newSMConstantShiftY;
	}

	/**
	 * Sets the sm constant shift Z.
	 *
	 * @param newSMConstantShiftZ the new sm constant shift Z
	 */
	public void setSmConstantShiftZ(int newSMConstantShiftZ) {
		smConstantShiftZ = newSMConstantShiftZ;
	}

	/**
	 * Returns the handedness. Will return 0 or 1 depending on the putter's handedness.
	 *
	 * @return 0 if right handed, 1 if left handed.
	 */
	public int getHandedness() {
		// This returns whatever was last stored. Only the constructors limit it to RIGHT_HANDED or
		// LEFT_HANDED, and setHandedness accepts any int.
		return handedness;
	}

	/**
	 * Gets the right handed.
	 *
	 * @return the right handed
	 */
	public static int getRightHanded() {
		return RIGHT_HANDED;
	}

	/**
	 * Gets the left handed.
	 *
	 * @return the left handed
	 */
	public static int getLeftHanded() {
		return LEFT_HANDED;
	}

	/**
	 * Method to set the handedness of the putter. The value should be 0 for right handed, or 1 for
	 * left handed; it is not checked.
	 *
	 * @param newHandedness the new handedness
	 */
	public void setHandedness(int newHandedness) {
		// Changing handedness here does not re-derive the shift constants or the putt target id.
		// Those keep the values chosen when the object was built, or their last set values.
		this.handedness = newHandedness;
	}

	/**
	 * Gets the putt peak position window start.
	 *
	 * @return the putt peak position window start
	 */
	public int getPuttPeakPositionWindowStart() {
		return puttPeakPositionWindowStart;
	}

	/**
	 * Sets the putt peak position window start.
	 *
	 * @param puttPeakPositionWindowStart the new putt peak position window start
	 */
	public void setPuttPeakPositionWindowStart(final int puttPeakPositionWindowStart) {
		this.puttPeakPositionWindowStart = puttPeakPositionWindowStart;
	}

	/**
	 * Gets the putt peak position window end.
	 *
	 * @return the putt peak position window end
	 */
	public int getPuttPeakPositionWindowEnd() {
		return puttPeakPositionWindowEnd;
	}

	/**
	 * Sets the putt peak position window end.
	 *
	 * @param puttPeakPositionWindowEnd the new putt peak position window end
	 */
	public void setPuttPeakPositionWindowEnd(final int puttPeakPositionWindowEnd) {
		this.puttPeakPositionWindowEnd = puttPeakPositionWindowEnd;
	}

	/**
	 * Gets the swing peak position window start.
	 *
	 * @return the swing peak position window start
	 */
	public int getSwingPeakPositionWindowStart() {
		return swingPeakPositionWindowStart;
	}

	/**
	 * Sets the swing peak position window start.
	 *
	 * @param swingPeakPositionWindowStart the new swing peak position window start
	 */
	public void setSwingPeakPositionWindowStart(final int swingPeakPositionWindowStart) {
		this.swingPeakPositionWindowStart = swingPeakPositionWindowStart;
	}

	/**
	 * Gets the swing peak position window end.
	 *
	 * @return the swing peak position window end
	 */
	public int getSwingPeakPositionWindowEnd() {
		return swingPeakPositionWindowEnd;
	}

	/**
	 * Sets the swing peak position window end.
	 *
	 * @param swingPeakPositionWindowEnd the new swing peak position window end
	 */
	public void setSwingPeakPositionWindowEnd(final int swingPeakPositionWindowEnd) {
		this.swingPeakPositionWindowEnd = swingPeakPositionWindowEnd;
	}

	/**
	 * Centers the putt peak window on the offset between the swing position and the hit position.
	 *
	 * @param hitPosition the hit position
	 * @param swingDetectorPosition the swing position detected
	 */
	public void centerPuttPeakWindow(final int hitPosition, final int swingDetectorPosition) {
		// The window is centred on the offset from the hit to the detected swing, with
		// PUTT_WINDOW_HALF_WIDTH on each side. For example, hitPosition 300 and
		// swingDetectorPosition 350 give an offset of 50 and a window of -100 to 200. That equals
		// the default putt window, so a 50-sample offset reproduces the defaults.
		puttPeakPositionWindowStart = swingDetectorPosition - hitPosition - PUTT_WINDOW_HALF_WIDTH;
		// The end is always start plus 2 * PUTT_WINDOW_HALF_WIDTH, a width of 300. A swing
		// detected before the hit gives a negative centre, and the result is not clamped.
		puttPeakPositionWindowEnd = swingDetectorPosition - hitPosition + PUTT_WINDOW_HALF_WIDTH;
	}

	/**
	 * @return A string representation of this object
	 */
	public String toDebugString() {
		// This omits the filtered recording and its mean and sd values.
		return toDebugString(false);
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @param includeData the includeData
	 * @return A string representation of this object
	 */
	public String toDebugString(boolean includeData) {
		// Calling this assigns a random id as a side effect when none is set, so a later
		// getPuttTargetId returns the id printed here.
		if (puttTargetId == null) {
			puttTargetId = UUID.randomUUID();
		}
		// Add the settings including the number of entries in the arrays
		String debugString = CA.getACIDebugLine1(puttTargetId.toString(),
				puttPeakPositionWindowStart, puttPeakPositionWindowEnd, swingPeakPositionWindowStart,
				swingPeakPositionWindowEnd, targetLength);

		// Build up the debugString line by line
		for (int i = 0; i < targetLength; i++) {
			// This loop reads indices 0 to targetLength - 1 of all three target arrays. Any target
			// array shorter than targetLength makes it throw ArrayIndexOutOfBoundsException, and a
			// null target array makes it throw NullPointerException.
			debugString += puttTargetX[i] + CA.getString(3) + puttTargetY[i]
					+ CA.getString(3) + puttTargetZ[i] + ";\n";
		}
		// Add the Putt Analyser Settings
		debugString += CA.getACIDebugLine2(minPitch, maxPitch, minRoll, maxRoll,
				smConstantShiftX, smConstantShiftY, smConstantShiftZ);
		// Add the handedness to the ACIDebugString
		debugString += CA.getACIDebugLine3(handedness == ACI
				.getRightHanded());
		// Add the debug recording as well, if requested
		if (includeData && (filteredX != null) && (filteredY != null) && (filteredZ != null)) {
			// This block runs only when includeData is true and all three filtered arrays are
			// non-null. The mean and sd values are written as stored; if they were never set they
			// are 0.
			debugString += CA
					.getACIDebugLine4(meanX, meanY, meanZ, sdX, sdY, sdZ, filteredX.length);
			// Only the X length is used for the count and the loop bound. filteredY and filteredZ
			// must each be at least as long as filteredX, or the loop throws partway through.
			for (int i = 0; i < filteredX.length; i++) {
				debugString += filteredX[i] + CA.getString(3) + filteredY[i]
						+ CA.getString(3) + filteredZ[i] + ";\n";
			}
		}
		// The result holds one target line per entry up to targetLength, plus one filtered line
		// per filteredX entry when data is included. A large recording therefore gives a long
		// string.
		return debugString;
	}

	/**
	 * Parsing a configuration string is not supported; this always fails.
	 *
	 * @param fileString the config string to parse into a config
	 * @return never returns normally
	 * @throws IllegalArgumentException always
	 */
	private static ACI parseConfiguration(final String fileString) {
		new ACI();
		throw new IllegalArgumentException("ACI configuration was malformed.");
	}
}
