/*
 * Holds the ordered drawable ids of the guide page clock animation and copies them on demand into
 * a shared public list. Callers must call init before reading idList; until then the list is
 * empty. Because init checks only for emptiness, the list is filled once per process unless
 * something clears it, and a cleared list is refilled on the next call. The list is public and
 * mutable, so any caller can change what others see.
 */
package com.lorrinex.weilicai.ui.guidepage.util;

import com.lorrinex.weilicai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页时钟动画的帧：sz_027 到 sz_192，共 166 帧。
 */
public class ClockImgUtil {

	/**
	 * Frame ids in playback order; this order becomes the order of idList, so inserting or
	 * dropping an entry shifts every later frame. Every id must exist as a drawable resource, or R
	 * will not compile.
	 */
	private static final int[] FRAMES = {
			R.drawable.sz_027, R.drawable.sz_028, R.drawable.sz_029, R.drawable.sz_030, R.drawable.sz_031, R.drawable.sz_032,
			R.drawable.sz_033, R.drawable.sz_034, R.drawable.sz_035, R.drawable.sz_036, R.drawable.sz_037, R.drawable.sz_038,
			R.drawable.sz_039, R.drawable.sz_040, R.drawable.sz_041, R.drawable.sz_042, R.drawable.sz_043, R.drawable.sz_044,
			R.drawable.sz_045, R.drawable.sz_046, R.drawable.sz_047, R.drawable.sz_048, R.drawable.sz_049, R.drawable.sz_050,
			R.drawable.sz_051, R.drawable.sz_052, R.drawable.sz_053, R.drawable.sz_054, R.drawable.sz_055, R.drawable.sz_056,
			R.drawable.sz_057, R.drawable.sz_058, R.drawable.sz_059, R.drawable.sz_060, R.drawable.sz_061, R.drawable.sz_062,
			R.drawable.sz_063, R.drawable.sz_064, R.drawable.sz_065, R.drawable.sz_066, R.drawable.sz_067, R.drawable.sz_068,
			R.drawable.sz_069, R.drawable.sz_070, R.drawable.sz_071, R.drawable.sz_072, R.drawable.sz_073, R.drawable.sz_074,
			R.drawable.sz_075, R.drawable.sz_076, R.drawable.sz_077, R.drawable.sz_078, R.drawable.sz_079, R.drawable.sz_080,
			R.drawable.sz_081, R.drawable.sz_082, R.drawable.sz_083, R.drawable.sz_084, R.drawable.sz_085, R.drawable.sz_086,
			R.drawable.sz_087, R.drawable.sz_088, R.drawable.sz_089, R.drawable.sz_090, R.drawable.sz_091, R.drawable.sz_092,
			R.drawable.sz_093, R.drawable.sz_094, R.drawable.sz_095, R.drawable.sz_096, R.drawable.sz_097, R.drawable.sz_098,
			R.drawable.sz_099, R.drawable.sz_100, R.drawable.sz_101, R.drawable.sz_102, R.drawable.sz_103, R.drawable.sz_104,
			R.drawable.sz_105, R.drawable.sz_106, R.drawable.sz_107, R.drawable.sz_108, R.drawable.sz_109, R.drawable.sz_110,
			R.drawable.sz_111, R.drawable.sz_112, R.drawable.sz_113, R.drawable.sz_114, R.drawable.sz_115, R.drawable.sz_116,
			R.drawable.sz_117, R.drawable.sz_118, R.drawable.sz_119, R.drawable.sz_120, R.drawable.sz_121, R.drawable.sz_122,
			R.drawable.sz_123, R.drawable.sz_124, R.drawable.sz_125, R.drawable.sz_126, R.drawable.sz_127, R.drawable.sz_128,
			R.drawable.sz_129, R.drawable.sz_130, R.drawable.sz_131, R.drawable.sz_132, R.drawable.sz_133, R.drawable.sz_134,
			R.drawable.sz_135, R.drawable.sz_136, R.drawable.sz_137, R.drawable.sz_138, R.drawable.sz_139, R.drawable.sz_140,
			R.drawable.sz_141, R.drawable.sz_142, R.drawable.sz_143, R.drawable.sz_144, R.drawable.sz_145, R.drawable.sz_146,
			R.drawable.sz_147, R.drawable.sz_148, R.drawable.sz_149, R.drawable.sz_150, R.drawable.sz_151, R.drawable.sz_152,
			R.drawable.sz_153, R.drawable.sz_154, R.drawable.sz_155, R.drawable.sz_156, R.drawable.sz_157, R.drawable.sz_158,
			R.drawable.sz_159, R.drawable.sz_160, R.drawable.sz_161, R.drawable.sz_162, R.drawable.sz_163, R.drawable.sz_164,
			R.drawable.sz_165, R.drawable.sz_166, R.drawable.sz_167, R.drawable.sz_168, R.drawable.sz_169, R.drawable.sz_170,
			R.drawable.sz_171, R.drawable.sz_172, R.drawable.sz_173, R.drawable.sz_174, R.drawable.sz_175, R.drawable.sz_176,
			R.drawable.sz_177, R.drawable.sz_178, R.drawable.sz_179, R.drawable.sz_180, R.drawable.sz_181, R.drawable.sz_182,
			R.drawable.sz_183, R.drawable.sz_184, R.drawable.sz_185, R.drawable.sz_186, R.drawable.sz_187, R.drawable.sz_188,
			R.drawable.sz_189, R.drawable.sz_190, R.drawable.sz_191, R.drawable.sz_192 };

	/** 按顺序排列的帧图片 id，调用 {@link #init()} 后可用 */
	public static List<Integer> idList = new ArrayList<Integer>();

	/**
	 * 填充 idList，重复调用不会重复添加
	 */
	public static void init() {
		// Any non-empty list counts as already filled, so ids added by a caller before init stop
		// the frames from ever being appended.
		if (!idList.isEmpty()) {
			return;
		}
		// Copies the ids in array order, boxing each to Integer; afterwards idList.size() equals
		// FRAMES.length.
		for (int id : FRAMES) {
			idList.add(id);
		}
	}
}
