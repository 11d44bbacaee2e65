/**
 * Plain holder for an effect's type, element, cost, label and tier.
 */
public final class Effect {
   public byte type;
   public byte element;
   public int cost;
   public String label;
   public byte tier;

   public Effect(int tier) {
      this.tier = (byte)tier;
   }
}
