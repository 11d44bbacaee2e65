/**
 * The skills (a skill id is its index in entries: its tens give the element, its units the tier)
 * and the help topics.
 */
public final class ItemTable {
	private static final String TIERS = "一二三四五六七八九十";
	/**
	 * Filled for ids 0 to 49: five elements of ten tiers each, e.g. id 23 is element 2 at tier
	 * index 3.
	 */
	public static final Effect[] entries = new Effect[50];
	public static final String[] helpTopics = { "操作", "战斗", "存档" };
	public static final String[] helpTexts = { "方向键行走，确定键对话，左软键打开菜单。",
			"速度快的先出手，体力为零即倒下，可捕捉野生怪物。", "在菜单中选择存档，标题画面可继续。" };

	static {
		for (int id = 0; id < entries.length; id++) {
			Effect effect = new Effect(id % 10);
			effect.element = (byte) (id / 10);
			// Units 0-3 give type 0, 4-5 give type 1, 6-7 give type 3 and 8-9 give type 8; cost is
			// the units plus one.
			effect.type = (byte) (id % 10 < 4 ? 0 : id % 10 < 6 ? 1 : id % 10 < 8 ? 3 : 8);
			effect.cost = id % 10 + 1;
			effect.label = Monster.elements[id / 10] + "之" + TIERS.charAt(id % 10);
			entries[id] = effect;
		}
	}

	/**
	 * At every tenth level a skill grows into the one Monster.skillEffectTable gives for that
	 * level; 0 when nothing new is learned.
	 */
	public static int getLearnedSkill(final int skill, final int level) {
		// e.g. skill 12 at level 20 reads skillEffectTable[12][2]; level 25, skill 0 or a row that
		// is too short gives 0.
		if (skill <= 0 || level % 10 != 0 || level / 10 >= Monster.skillEffectTable[skill].length)
			return 0;
		int learned = Monster.skillEffectTable[skill][level / 10];
		// An entry equal to the skill itself means no change and also gives 0.
		return learned != skill ? learned : 0;
	}
}
