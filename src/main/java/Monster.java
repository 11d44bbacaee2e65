/*
 * Models one creature together with static per-species tables; base stats, growth, names and skill
 * pools are all indexed by the species id in typeId. The constructor rolls gender and hidden
 * values, optionally scales stats down and draws random skills, then replays growth level by level
 * up to the requested level and loads the sprite. Each gained level, whether in the constructor or
 * in levelUp, adds the species growth row plus passive skill bonuses and then calls clampStats to
 * cap stats and drop duplicate skills. Battle status lives in three parallel ten-slot arrays that
 * addStatus fills and tickStatusEffects advances once per turn. Sprites are rebuilt into complete
 * image byte arrays from an offset-indexed resource before being decoded.
 */
import app.ui.Image;

import java.io.DataInputStream;

public final class Monster {
   /**
    * Fixed prefix copied in front of each stored sprite body by both loaders; its length also sets
    * where the body is read into the buffer.
    */
   private static byte[] pngHeader = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82};
   /**
    * Fixed suffix placed after the sprite body, so each buffer is header length plus body length
    * plus this length.
    */
   private static byte[] pngTrailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
   public static final String[] elements = new String[]{"兽", "物质", "龙", "鸟", "恶魔", "魔王"};
   public static final String[] monsterNames = new String[]{
           "真眼魔", "鹿角兔", "逆鬃怪", "剑齿虎", "红暴熊", "狼人", "牛头人", "蝎飞狮"
           , "独角兽", "芬克斯", "破坏神", "活茶壶", "铁傀儡", "血傀儡", "盾卫者", "土元素"
           , "水元素", "火元素", "风元素", "巨神兵", "暗巫妖", "宝宝龙", "小火龙", "龙龟", "魔暴龙"
           , "双足龙", "蓝龙", "仙女龙", "多拉克", "黄金龙", "堕天者", "陆行鸟", "四翼隼", "恐鸟"
           , "鹰身人", "白首雕", "鸡蛇兽", "狮鹫兽", "乌鸦神", "火凤凰", "大天使", "南瓜头"
           , "魔杰克", "魅魔", "萨特魔", "囚魂魔", "鬼骑士", "蟾王", "凡塔", "梦魇"
   };
   public static final String[] jobNames = new String[]{"战士", "法师", "牧师", "盗贼"};
   public static final String[] skillDescriptions = new String[]{"拥有野蛮冲撞技能", "拥有传送技能", "拥有圣光闪烁技能", "拥有开锁的技能"};
   public static final String[] skillNames = new String[]{"冲撞", "传送", "圣光", "开锁"};
   /**
    * Base stats hold 50 entries, one per name in monsterNames, indexed by typeId; the constructor
    * adds 10 to base HP, so typeId 1 starts from 45 + 10 = 55 before any scaling.
    */
   private static byte[] baseHp = new byte[]{100, 45, 50, 55, 60, 65, 70, 75, 80, 85, 100, 30, 35, 40, 45, 50, 55, 60, 65, 70, 100, 60, 65, 70, 75, 80, 85, 90, 95, 100, 100, 35, 40, 45, 50, 55, 60, 65, 70, 75, 100, 25, 30, 35, 40, 45, 50, 55, 60, 65};
   private static byte[] baseAttack = new byte[]{0, 15, 20, 15, 20, 15, 30, 30, 30, 25, 0, 22, 24, 33, 34, 32, 30, 45, 30, 45, 0, 12, 14, 16, 18, 16, 15, 13, 26, 28, 0, 15, 15, 20, 20, 25, 25, 30, 30, 35, 0, 25, 30, 35, 40, 45, 50, 55, 60, 65};
   private static byte[] baseDefense = new byte[]{10, 12, 12, 12, 20, 35, 20, 15, 20, 25, 10, 10, 11, 12, 13, 14, 15, 16, 17, 18, 10, 14, 14, 14, 14, 14, 14, 14, 14, 14, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 10, 10, 11, 12, 13, 14, 15, 16, 17, 18};
   private static byte[] baseSpeed = new byte[]{0, 11, 11, 20, 20, 11, 15, 15, 20, 25, 0, 10, 11, 12, 13, 14, 15, 16, 17, 18, 0, 15, 14, 13, 15, 22, 25, 26, 27, 27, 0, 12, 13, 14, 15, 16, 17, 18, 19, 20, 0, 10, 11, 12, 13, 14, 15, 16, 17, 18};
   /**
    * Per-level gains indexed by typeId, used by the constructor's growth loop and by levelUp, and
    * summed by totalGrowth.
    */
   public static final byte[] hpGrowth = new byte[]{40, 1, 6, 4, 10, 14, 18, 21, 20, 23, 20, 1, 4, 4, 6, 8, 13, 15, 18, 25, 20, 4, 2, 6, 6, 10, 14, 17, 20, 29, 25, 3, 3, 8, 8, 11, 12, 15, 18, 23, 40, 4, 6, 8, 10, 14, 14, 17, 24, 25};
   public static final byte[] attackGrowth = new byte[]{10, 4, 5, 7, 4, 4, 12, 17, 12, 22, 10, 1, 3, 2, 4, 6, 11, 15, 8, 17, 10, 1, 5, 4, 9, 12, 14, 19, 22, 25, 25, 2, 2, 7, 6, 8, 6, 7, 17, 13, 10, 4, 2, 2, 9, 10, 8, 10, 20, 27};
   public static final byte[] defenseGrowth = new byte[]{30, 1, 2, 4, 10, 14, 10, 12, 22, 23, 40, 4, 4, 8, 10, 13, 13, 15, 22, 27, 40, 4, 3, 6, 6, 6, 8, 8, 9, 20, 25, 3, 5, 3, 8, 11, 16, 19, 18, 27, 30, 1, 5, 8, 5, 7, 17, 20, 15, 14};
   public static final byte[] speedGrowth = new byte[]{20, 4, 2, 7, 6, 8, 12, 12, 16, 22, 30, 4, 4, 8, 10, 13, 13, 15, 22, 21, 30, 1, 5, 6, 9, 12, 16, 18, 21, 18, 25, 2, 5, 4, 8, 10, 16, 19, 17, 27, 20, 1, 2, 4, 6, 9, 11, 13, 13, 26};
   /**
    * The constructor picks a row with a random roll and a column with randomRange(0, 4); rows 0
    * and 1 and the trailing zeros yield skill 0, an empty slot.
    */
   private static byte[][] levelSkillIds = new byte[][]{{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {2, 5, 8, 0, 0}, {12, 15, 18, 0, 0}, {21, 24, 26, 0, 0}, {28, 31, 34, 0, 0}, {36, 24, 0, 0, 0}, {37, 25, 0, 0, 0}, {38, 25, 0, 0, 0}};
   public static final String[] genders = new String[]{"母", "公"};
   /**
    * Each row is a pool of five skill ids; pickSkill chooses the row from category and rank and
    * then takes a random column.
    */
   private static byte[][] skillTable = new byte[][]{
           {1, 21, 2, 41, 21}, {41, 32, 2, 21, 41}, {11, 12, 31, 41, 12}, {32, 42, 22, 21, 24}
           , {42, 32, 42, 22, 21}, {4, 3, 13, 32, 33}, {14, 24, 15, 34, 46}, {35, 45, 16, 5, 16}
           , {6, 26, 36, 27, 27}, {7, 17, 37, 48, 19}, {37, 47, 48, 9, 19}, {8, 28, 18, 39, 49}
           , {18, 48, 29, 39, 49}, {8, 28, 18, 39, 49}, {18, 48, 29, 39, 49}, {23, 25, 38, 43, 44}
           , {13, 3, 23, 33, 43}
   };
   public static final byte[] evolveLevels = new byte[]{4, 10, 16, 26, 31, 36, 0, 0, 0, 0, 41, 41, 41};
   public static final byte[] evolveIds = new byte[]{10, 11, 12, 13, 12, 13, 14, 15, 10, 10, 45, 47, 47};
   public static final byte[] evolveCosts = new byte[]{60, 8, 10, 14, 15, 16, 20, 22, 25, 79, 35, 40, 50, 11};
   public static final byte[] itemIds = new byte[]{12, 22, 32, 42, 3, 13, 33, 43, 0, 0, 0, 0, 10};
   public static final byte[] itemLevels = new byte[]{32, 23, 2, 0, 14, 43, 33, 47, 28, 40, 40, 19, 0, 15};
   public static final byte[][] evolveTable = new byte[][]{
           {49, 19}, {3, -5}, {1, -2}, {2, -3}, {3, -2}, {4, -3}, {4, -4}, {6, 19}
           , {7, 38}, {8, 48}, {20, 21}, {12, -3}, {13, -1}, {11, -3}, {13, -3}, {14, -5}
           , {15, -4}, {16, 32}, {17, 24}, {18, 28}, {9, 11}, {22, -2}, {25, -5}, {21, -5}
           , {22, -5}, {23, -3}, {23, -1}, {26, 36}, {27, 15}, {28, 39}, {29, 39},
           {0, -4}, {34, -1}, {32, -2}, {33, -1}, {33, -2}, {34, -2}, {36, 25}, {37, 3}
           , {38, 46}, {30, 31},{44, -4}, {41, -2}, {42, -2}, {43, -2}, {44, -1}, {43, -1}, {46, 29}
           , {47, 5}, {48, 9}, {0, 0}
   };
   public static final byte[][] skillEffectTable = new byte[][]{
           {0, 0, 0, 0, 0, 0},
           {1, 3, 2, 4, 4, 9},
           {2, 2, 3, 5, 1, 9},
           {3, 4, 4, 4, 1, 9},
           {4, 6, 5, 6, 3, 9},
           {5, 7, 6, 2, 4, 9},
           {6, 5, 7, 8, 5, 9},
           {7, 8, 8, 1, 6, 9},
           {8, 9, 9, 5, 7, 9},
           {9, 7, 9, 8, 8, 9},
           {10, 10, 10, 10, 10, 10},
           {14, 11, 13, 12, 14, 19},
           {11, 12, 11, 13, 13, 19},
           {12, 13, 14, 14, 11, 19},
           {13, 14, 15, 15, 15, 19},
           {12, 15, 16, 16, 12, 19},
           {15, 16, 12, 17, 17, 19},
           {16, 17, 18, 18, 18, 19},
           {17, 18, 19, 19, 18, 19},
           {18, 19, 17, 19, 16, 19},
           {20, 20, 20, 20, 20, 20},
           {22, 21, 21, 22, 23, 29},
           {23, 21, 22, 24, 24, 29},
           {26, 22, 25, 21, 21, 29},
           {25, 26, 24, 25, 22, 29},
           {26, 23, 25, 23, 22, 29},
           {25, 24, 26, 26, 25, 29},
           {27, 25, 27, 27, 26, 29},
           {26, 26, 28, 25, 27, 29},
           {27, 27, 29, 28, 27, 29},
           {30, 30, 30, 30, 30, 30},
           {32, 32, 32, 31, 32, 39},
           {33, 33, 32, 32, 33, 39},
           {34, 35, 33, 33, 34, 39},
           {32, 36, 34, 34, 31, 39},
           {36, 34, 35, 35, 35, 39},
           {37, 33, 34, 36, 36, 39},
           {38, 36, 36, 37, 38, 39},
           {39, 37, 37, 38, 37, 39},
           {37, 38, 37, 39, 38, 39},
           {40, 40, 40, 40, 40, 40},
           {42, 42, 43, 41, 41, 49},
           {44, 43, 44, 46, 42, 49},
           {46, 44, 41, 42, 43, 49},
           {45, 45, 42, 41, 44, 49},
           {41, 46, 42, 43, 45, 49},
           {42, 47, 41, 42, 46, 49},
           {46, 48, 45, 46, 47, 49},
           {49, 49, 47, 44, 48, 49},
           {48, 49, 46, 45, 49, 49},
           {0, 0, 0, 0, 0, 0}
   };
   public String name = "";
   public byte level = 0;
   public byte typeId = 0;
   public byte rank = 0;
   /**
    * Set to a random 0 or 1 in the constructor; genders has two labels to match.
    */
   public byte gender = 0;
   /**
    * levelUp compares this against level * 8 + 1000 and resets it to 0 when a level is gained.
    */
   public int expCounter = 0;
   public int defense = 0;
   public int speed = 0;
   public int currentHp = 0;
   public int maxHp = 0;
   public int currentAttack = 0;
   public int attack = 0;
   /**
    * Starts at 80, falls by 2 per constructor growth step while above 10, and rises by 2 per
    * levelUp up to 100.
    */
   public byte happiness = 0;
   public short ivHp = 0;
   public byte ivs = 0;
   public Image sprite = null;
   public boolean acted = false;
   /**
    * Three parallel ten-slot arrays hold the effect type (0 means an empty slot), its magnitude
    * and its remaining turns; addStatus writes all three together and tickStatusEffects reads
    * them.
    */
   public int[] statusEffects = new int[10];
   private int[] statusValues = new int[10];
   private int[] statusTurns = new int[10];
   /**
    * Four skill ids, with 0 meaning empty; hasSkill, applyPassiveBonuses and both
    * duplicate-removal loops scan exactly these four slots.
    */
   public int[] skills = new int[4];
   public int[] moveHistory = new int[20];

   /**
    * The level is cast to a byte, so values above 127 wrap negative and skip the growth loop;
    * preset false randomizes stats and skills.
    */
   public Monster(int typeId, int level, boolean preset) {
      byte targetLevel = (byte)level;
      this.level = 1;
      this.typeId = (byte)typeId;
      this.name = monsterNames[this.typeId];
      this.gender = (byte)GameScreen.randomRange(0, 1);
      this.maxHp = baseHp[this.typeId] + 10;
      this.attack = baseAttack[this.typeId];
      // Current HP and attack are copied here, before the optional scaling below, and are only
      // refreshed from the scaled values inside the growth loop.
      this.currentHp = this.maxHp;
      this.currentAttack = this.attack;
      this.happiness = 80;
      this.defense = baseDefense[this.typeId];
      this.speed = baseSpeed[this.typeId];
      this.ivs = (byte)GameScreen.randomRange(0, 3);
      this.ivHp = (short)GameScreen.randomRange(0, 30);
      // A typeId that is a multiple of ten gets rank 5, any other gets typeId / 10; typeId 23
      // gives 2 and typeId 20 gives 5.
      this.rank = (byte)(this.typeId % 10 == 0 ? 5 : this.typeId / 10);
      if(!preset) {
         // Each stat keeps randomRange(75, 95) percent with integer division; 55 HP at 80 percent
         // becomes 44.
         this.maxHp = this.maxHp * GameScreen.randomRange(75, 95) / 100;
         this.attack = this.attack * GameScreen.randomRange(75, 95) / 100;
         this.defense = this.defense * GameScreen.randomRange(75, 95) / 100;
         this.speed = this.speed * GameScreen.randomRange(75, 95) / 100;

         for(int slot = 0; slot < 4; ++slot) {
            this.skills[slot] = 0;
         }

         // A roll of 0 leaves the first slot empty; otherwise one of the five entries in
         // levelSkillIds row roll is taken, and that entry may itself be 0.
         int roll = GameScreen.randomRange(0, 8);
         if(roll > 0) {
            this.skills[0] = levelSkillIds[roll][GameScreen.randomRange(0, 4)];
         }

         roll = GameScreen.randomRange(0, 5);
         // The second skill needs both a non-zero roll from 0 to 5 and a separate draw from 1 to
         // 100 that comes out below 30.
         if(roll > 0 && GameScreen.randomRange(1, 100) < 30) {
            this.skills[1] = levelSkillIds[roll][GameScreen.randomRange(0, 4)];
         }

         if(this.skills[1] == this.skills[0]) {
            this.skills[1] = 0;
         }
      }

      GameScreen.randomRange(0, this.level * 5);
      // The loop performs targetLevel - 1 growth steps starting from level 1; a target of 10 runs
      // steps 1 to 9 and ends at level 10, and a target of 0 or 1 runs none.
      int step = 1;

      while(step < targetLevel) {
         // Levels stop at 99, but step still advances so the loop ends.
         if(this.level < 99) {
            ++this.level;
            if(this.happiness > 10) {
               // Happiness starts at 80 and falls in steps of 2 only while above 10, so it stops
               // at 10.
               this.happiness = (byte)(this.happiness - 2);
            }

            int[] gains = new int[]{hpGrowth[this.typeId], attackGrowth[this.typeId], defenseGrowth[this.typeId], speedGrowth[this.typeId]};
            // Bonuses come from skills already held, so a monster with skill 40 gains 2 extra HP
            // on every level.
            applyPassiveBonuses(this, gains);
            this.maxHp += gains[0];
            this.attack += gains[1];
            this.defense += gains[2];
            this.speed += gains[3];
            // Capping runs before the refill, so current HP and attack never start above 999.
            this.clampStats();
            this.currentHp = this.maxHp;
            this.currentAttack = this.attack;
         }

         ++step;
      }

      // Loaded last; a failed load leaves sprite null.
      this.sprite = loadMonsterSprite(typeId);
   }

   /**
    * Same layout as loadSprite, fixed to the /mon.p resource: a table of 2-byte entries indexed by
    * monsterId, each giving a forward skip to that sprite's length-prefixed body.
    */
   public static Image loadMonsterSprite(int monsterId) {
      Image image = null;

      // Sprites are stored without the PNG signature/IHDR prefix and the IEND trailer
      try (DataInputStream in = new DataInputStream(org.briviro.core.ResourceManager.resourceProvider.getResourceAsStream("/mon.p"))) {
         // Skipping id * 2 bytes lands on this sprite's entry; monsterId 3 skips 6 bytes and reads
         // bytes 6 and 7, and the offset is then skipped from the position just after that entry.
         in.skip(monsterId << 1);
         int offset = in.readUnsignedShort();
         in.skip((long)offset);
         // The length is read as a signed short, so a body holds at most 32767 bytes; a negative
         // value makes the allocation or readFully throw, and the catch turns that into a null
         // result.
         short length = in.readShort();
         byte[] data = new byte[pngHeader.length + length + pngTrailer.length];
         // The body is read straight into the gap between header and trailer, so only the two
         // fixed arrays are copied afterwards.
         in.readFully(data, pngHeader.length, length);
         System.arraycopy(pngHeader, 0, data, 0, pngHeader.length);
         System.arraycopy(pngTrailer, 0, data, length + pngHeader.length, pngTrailer.length);
         image = Image.fromBytes(data, 0, data.length);
      } catch (Exception ex) {
         // Any exception while reading or decoding is printed and null is returned, so callers
         // must handle a null image.
         System.out.println("MosterID=" + monsterId + "; " + ex);
      }

      return image;
   }

   /**
    * Generic form of loadMonsterSprite for any packed resource path, with the same offset table
    * and the same header and trailer rebuilding.
    */
   public static Image loadSprite(int index, String path) {
      Image image = null;
      try (DataInputStream in = new DataInputStream(org.briviro.core.ResourceManager.resourceProvider.getResourceAsStream(path))) {
         in.skip(index << 1);
         int offset = in.readUnsignedShort();
         in.skip(offset);
         short length = in.readShort();
         byte[] data = new byte[pngHeader.length + length + pngTrailer.length];
         in.readFully(data, pngHeader.length, length);
         System.arraycopy(pngHeader, 0, data, 0, pngHeader.length);
         System.arraycopy(pngTrailer, 0, data, length + pngHeader.length, pngTrailer.length);
         image = Image.fromBytes(data, 0, data.length);
      } catch (Exception ex) {
         System.out.println("ID=" + index + "; " + ex);
      }

      return image;
   }

   /**
    * Adds bonuses in place to a four-element array ordered HP, attack, defense, speed and returns
    * that same array; holding skills 44 and 40 adds 3 to HP and 1 to defense.
    */
   public static int[] applyPassiveBonuses(Monster m, int[] stats) {
      if(m.hasSkill(44)) {
         ++stats[0];
         ++stats[2];
      }

      if(m.hasSkill(43)) {
         ++stats[3];
         ++stats[2];
      }

      if(m.hasSkill(45)) {
         stats[1] += 2;
      }

      if(m.hasSkill(40)) {
         stats[0] += 2;
      }

      if(m.hasSkill(41)) {
         stats[3] += 2;
      }

      if(m.hasSkill(42)) {
         stats[2] += 2;
      }

      return stats;
   }

   /**
    * Returns 1500 for the ordered pairs (1,0), (0,3), (3,2) and (2,1), 500 for each of those
    * reversed, and 1000 for all other inputs, including equal values and values outside 0 to 3.
    */
   public static int getExpBonus(int typeA, int typeB) {
      int bonus = 1000;
      if(typeA == 1 && typeB == 0) {
         bonus = 1500;
      } else if(typeA == 0 && typeB == 1) {
         bonus = 500;
      } else if(typeA == 0 && typeB == 3) {
         bonus = 1500;
      } else if(typeA == 3 && typeB == 0) {
         bonus = 500;
      } else if(typeA == 3 && typeB == 2) {
         bonus = 1500;
      } else if(typeA == 2 && typeB == 3) {
         bonus = 500;
      } else if(typeA == 2 && typeB == 1) {
         bonus = 1500;
      } else if(typeA == 1 && typeB == 2) {
         bonus = 500;
      }

      return bonus;
   }

   /**
    * Maps category and rank to a skillTable row and returns the entry in a random column; category
    * 14 with rank 2 reads row 9, and with rank 3 reads row 10. Category 6 splits at rank 5,
    * categories 7 and 14 at rank 3, and 8, 15 and 16 at rank 4, while 9 to 13 and 17 ignore rank.
    * Any unlisted category returns 0, an empty skill.
    */
   public static int pickSkill(int category, int rank) {
      int slot = GameScreen.randomRange(0, 4);
      return category == 6 && rank <= 5?skillTable[0][slot]:(category == 6 && rank > 5?skillTable[1][slot]:(category == 7 && rank < 3?skillTable[3][slot]:(category == 7 && rank >= 3?skillTable[4][slot]:(category == 8 && rank < 4?skillTable[4][slot]:(category == 8?skillTable[5][slot]:(category == 9?skillTable[6][slot]:(category == 11?skillTable[2][slot]:(category == 12?skillTable[7][slot]:(category == 13?skillTable[8][slot]:(category == 14 && rank < 3?skillTable[9][slot]:(category == 14 && rank >= 3?skillTable[10][slot]:(category == 15 && rank < 4?skillTable[11][slot]:(category == 15 && rank >= 4?skillTable[12][slot]:(category == 16 && rank < 4?skillTable[13][slot]:(category == 16 && rank >= 4?skillTable[14][slot]:(category == 10?skillTable[15][slot]:(category == 17?skillTable[16][slot]:0)))))))))))))))));
   }

   /**
    * Linear scan of the four slots; asking for skill 0 returns true whenever any slot is empty.
    */
   public final boolean hasSkill(int skill) {
      for(int i = 0; i < 4; ++i) {
         if(this.skills[i] == skill) {
            return true;
         }
      }

      return false;
   }

   /**
    * Only upper bounds are enforced, and current HP and current attack are left untouched.
    */
   public final void clampStats() {
      if(this.maxHp > 999) {
         this.maxHp = 999;
      }

      if(this.attack > 999) {
         this.attack = 999;
      }

      if(this.defense > 999) {
         this.defense = 999;
      }

      if(this.speed > 999) {
         this.speed = 999;
      }

      // Each slot's duplicates in the other slots are zeroed in turn, so the first occurrence
      // survives and {5, 5, 7, 0} becomes {5, 0, 7, 0}; empty slots matching each other change
      // nothing.
      for(int i = 0; i < 4; ++i) {
         for(int j = 0; j < 4; ++j) {
            if(this.skills[j] == this.skills[i] && i != j) {
               this.skills[j] = 0;
            }
         }
      }

   }

   /**
    * Call once per turn: it resets acted and advances every slot. A slot added with turns 2 is
    * processed on three ticks and is cleared at the end of the third, when its turns reach -1.
    */
   public final void tickStatusEffects() {
      this.acted = false;

      for(int i = 0; i < 10; ++i) {
         // Turns stop at -1, so empty and expired slots stay at -1 instead of counting down
         // further.
         if(this.statusTurns[i] >= 0) {
            --this.statusTurns[i];
         }

         if(this.statusEffects[i] == 1) {
            // Type 1 costs maxHp / 50 per tick but never drops HP below 1; 300 max HP loses 6.
            this.currentHp -= this.maxHp / 50;
            if(this.currentHp < 1) {
               this.currentHp = 1;
            }

            if(this.statusTurns[i] < 0) {
               this.statusEffects[i] = 0;
            }
         } else if(this.statusEffects[i] != 2) {
            if(this.statusEffects[i] == 3) {
               // Type 3 subtracts its stored value every tick with no floor, so currentHp can
               // reach zero or below.
               this.currentHp -= this.statusValues[i];
            } else if(this.statusEffects[i] != 4) {
               if(this.statusEffects[i] == 5) {
                  // Types 5 and 8 act once, on the tick their turns go below zero, subtracting the
                  // stored value from speed or defense.
                  if(this.statusTurns[i] < 0) {
                     this.speed -= this.statusValues[i];
                  }
               } else if(this.statusEffects[i] == 7) {
                  // Type 7 is dropped as soon as currentHp differs from the value stored with it.
                  if(this.currentHp != this.statusValues[i]) {
                     this.statusEffects[i] = 0;
                  }
               } else if(this.statusEffects[i] == 8) {
                  if(this.statusTurns[i] < 0) {
                     this.defense -= this.statusValues[i];
                  }
               } else if(this.statusEffects[i] == 9 && GameScreen.randomRange(0, 100) < 25) {
                  this.addStatus(GameScreen.randomRange(1, 3)
                          , GameScreen.randomRange(this.currentHp / 100, this.currentHp / 20)
                          , GameScreen.randomRange(1, 3));
               }
            }
         }

         // This final sweep clears any expired slot of any type, freeing it for addStatus.
         if(this.statusTurns[i] < 0) {
            this.statusEffects[i] = 0;
         }
      }

   }

   /**
    * After this, hasSkill, clampStats, levelUp and applyPassiveBonuses would throw on the null
    * skills array, so the monster must not be used again.
    */
   public final void release() {
      this.sprite = null;
      this.skills = null;
      this.moveHistory = null;
   }

   /**
    * typeId 1 gives 1 + 4 + 1 + 4 = 10.
    */
   public final int totalGrowth() {
      return hpGrowth[this.typeId] + attackGrowth[this.typeId] + defenseGrowth[this.typeId] + speedGrowth[this.typeId];
   }

   /**
    * Picks the last empty slot, then switches to the last slot already holding this type, so
    * adding an existing type refreshes it instead of stacking. With no empty or matching slot,
    * slot 0 is overwritten; types {1, 0, 3, 0, ...} with type 3 write slot 2.
    */
   public final void addStatus(int type, int value, int turns) {
      int slot = 0;

      int k;
      for(k = 0; k < 10; ++k) {
         if(this.statusEffects[k] == 0) {
            slot = k;
         }
      }

      for(k = 0; k < 10; ++k) {
         if(this.statusEffects[k] == type) {
            slot = k;
         }
      }

      this.statusEffects[slot] = type;
      this.statusValues[slot] = value;
      this.statusTurns[slot] = turns;
   }

   /**
    * Returns false with no change below the threshold level * 8 + 1000, which is 1040 at level 5.
    * At level 80 or above it also returns false and pins expCounter one short of the threshold. On
    * success expCounter resets to 0, so surplus experience is discarded.
    */
   public final boolean levelUp(boolean flag) {
      if(this.level >= 80) {
         this.expCounter = (this.level << 3) + 999;
         return false;
      } else if(this.expCounter < (this.level << 3) + 1000) {
         return false;
      } else {
         this.expCounter = 0;
         ++this.level;
         // Gains use passive bonuses from the skills held before any new skill is learned on this
         // level.
         int[] stats = new int[]{hpGrowth[this.typeId], attackGrowth[this.typeId], defenseGrowth[this.typeId], speedGrowth[this.typeId]};
         applyPassiveBonuses(this, stats);
         // The banner and level-up message are shown before the stats change.
         MonsterGame.screen.setScreenMode(8, true);
         MonsterGame.screen.drawBanner(GameScreen.graphics, MonsterGame.screenWidth >> 1, 160);
         MonsterGame.showConfirm(-1, "R" + this.name + "N升级");
         this.happiness += 2;
         if(this.happiness > 100) {
            this.happiness = 100;
         }

         this.maxHp += stats[0];
         this.attack += stats[1];
         this.defense += stats[2];
         this.speed += stats[3];

         int k;
         int j;
         for(j = 0; j < 4; ++j) {
            // Each slot may be replaced by a skill id learned at the new level; a result of 0 or
            // less keeps the current skill.
            k = ItemTable.getLearnedSkill(this.skills[j], this.level);
            if(k > 0) {
               this.skills[j] = k;
               MonsterGame.showConfirm(-1, "R" + this.name + "N学会了新技能B" + ItemTable.entries[k].label + "N");
            }
         }

         // Unlike clampStats, this pass zeroes the slot being examined, so the later of two
         // duplicates is kept and clampStats then finds nothing to remove.
         for(j = 0; j < 4; ++j) {
            for(k = 0; k < 4; ++k) {
               if(this.skills[k] == this.skills[j] && k != j) {
                  this.skills[j] = 0;
               }
            }
         }

         // Capping comes before the refill, so current HP and attack start the new level full and
         // within 999.
         this.clampStats();
         this.currentHp = this.maxHp;
         this.currentAttack = this.attack;
         return true;
      }
   }
}
