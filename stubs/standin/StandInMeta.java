/* Stand-in server: the meta of every item (name, lore, glow and a head's owner). */
package standin;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInMeta implements SkullMeta {

    Component displayName;
    List<Component> lore = List.of();
    boolean enchanted;
    OfflinePlayer owner;

    public StandInMeta copy() {
        StandInMeta copy = new StandInMeta();
        copy.displayName = displayName;
        copy.lore = lore;
        copy.enchanted = enchanted;
        copy.owner = owner;
        return copy;
    }

    @Override
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    @Override
    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? List.of() : List.copyOf(lore);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Records only that some enchantment was added; the enchantment and level are dropped,
        // while Paper's meta keeps each enchantment with its level.
        enchanted = true;
        return true;
    }

    /** The stand-in lists no enchantments, so there is nothing to hide. */
    @Override
    public void addItemFlags(ItemFlag... flags) {
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }
}
