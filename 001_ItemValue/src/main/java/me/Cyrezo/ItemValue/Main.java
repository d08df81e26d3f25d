/*
 * Lets players look up and set a diamond price for the item type in their main hand, stored in the
 * DataManager's config under the Material name. onEnable must create the DataManager before any
 * command runs, because every lookup and save goes through it. onCommand branches on the typed
 * label. The lookup reads prices through itemValue and itemQuantity. The setters check their
 * arguments with isNum, turn stacks into items and pass the result to setPrice, which either
 * writes both keys or deletes the item's entry. Quantities are always stored as single items and
 * are shown as stacks only when they divide evenly by 64.
 */
package me.Cyrezo.ItemValue;

import me.Cyrezo.ItemValue.Files.DataManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
    /**
     * Holds the price config; it is null until onEnable runs.
     */
    public DataManager data;

    @Override
    public void onEnable(){
        this.data = new DataManager(this);
    }

    @Override
    public void onDisable(){}

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]){
        Material item;
        double value;
        double quantity;

        if(label.equalsIgnoreCase("ItemValue") || label.equalsIgnoreCase("iv")){
            if(!(sender instanceof Player)){
                sender.sendMessage("The console can't hold items! :P");
                return true;
            }
            Player player = (Player) sender;

            if(player.getInventory().getItemInMainHand().getType() == Material.AIR){
                player.sendMessage(ChatColor.RED + "Error in usage! Correct use:");
                player.sendMessage(ChatColor.RED + "While holding the desired item, /itemvalue or /iv");
                return true;
            }

            item = player.getInventory().getItemInMainHand().getType();

            value = itemValue(item);
            quantity = itemQuantity(item);

            // A missing key reads as -1 and a deleted price has no keys, so both must be positive
            // for a price to be shown.
            if(!(value <= 0) && !(quantity <= 0)){
                // For example, a stored quantity of 10 prints "10 item(s)", while 128 prints "2
                // stack(s)".
                if(quantity % 64 != 0){
                    player.sendMessage(ChatColor.GOLD + "This item has a value of " + ChatColor.AQUA + (int)value + ChatColor.GOLD + " diamond(s) for every " + ChatColor.AQUA + (int)quantity + ChatColor.GOLD + " item(s)");
                    return true;
                }
                player.sendMessage(ChatColor.GOLD + "This item has a value of " + ChatColor.AQUA + (int)value + ChatColor.GOLD + " diamond(s) for every " + ChatColor.AQUA + (int)(quantity / 64) + ChatColor.GOLD + " stack(s)");
                return true;
            }
            player.sendMessage(ChatColor.RED + "" + ChatColor.ITALIC + "This item doesn't have a set price");
            return true;
        }

        if(label.equalsIgnoreCase("SetPrice") || label.equalsIgnoreCase("SetPriceStack")){
            //Setting item value
            //If either item quantity or value are set to -1, the price will be deleted
            if(!(sender instanceof Player)){
                sender.sendMessage("The console can't hold items! :P");
                return true;
            }
            Player player = (Player) sender;

            if(player.hasPermission("SetPrice.use")){
                item = player.getInventory().getItemInMainHand().getType();

                // Either argument may be any text that parses as a double, including negatives and
                // decimals.
                if(item == Material.AIR || args.length < 2 || !isNum(args[0]) || !isNum(args[1])){
                    player.sendMessage(ChatColor.RED + "Error in usage! Correct use:");
                    if(label.equalsIgnoreCase("SetPrice")){
                        player.sendMessage(ChatColor.RED + "While holding the desired item, /setprice <Quantity of items> <Price>");
                    }else{
                        player.sendMessage(ChatColor.RED + "While holding the desired item, /setpricestack <Quantity of stacks> <Price>");
                    }
                    player.sendMessage(ChatColor.RED + "If either Quantity or Price are set to -1 the price will be deleted.");
                    return true;
                }

                if(label.equalsIgnoreCase("SetPrice")){
                    quantity = Double.parseDouble(args[0]);
                    value = Double.parseDouble(args[1]);
                }else {
                    // Stacks are stored as items: "/setpricestack 2 5" stores quantity 128 for
                    // value 5.
                    quantity = 64*Double.parseDouble(args[0]);
                    value = Double.parseDouble(args[1]);
                }

                setPrice(item, value, quantity);

                // Any value or quantity of zero or less removes the price, not only -1, matching
                // the rule in setPrice.
                if(!(value > 0 && quantity > 0)){
                    player.sendMessage(ChatColor.GREEN + "" + ChatColor.ITALIC + "Price of " + item.toString() + " has been removed!");
                    return true;
                }
                if(quantity % 64 != 0){
                    player.sendMessage(ChatColor.GREEN + "" + ChatColor.ITALIC + "Price of " + item.toString() + " has been set to " + (int)quantity + " item(s) for " + value + " diamond(s)");
                }else{
                    player.sendMessage(ChatColor.GREEN + "" + ChatColor.ITALIC + "Price of " + item.toString() + " has been set to " + (int)(quantity/64) + " stack(s) for " + value + " diamond(s)");
                }
                return true;
            }
            player.sendMessage(ChatColor.RED+""+ChatColor.BOLD + "You do not have permission to use that command!");
            return true;
        }

        return false;
    }


    /**
     * Returns -1 when the item has no stored value, so callers can treat any non-positive result
     * as "no price".
     */
    public double itemValue(Material item){
        if(data.getConfig().contains("items." + item.toString() + ".value")){
            return data.getConfig().getDouble("items." + item.toString() + ".value");
        }
        return -1;
    }


    public double itemQuantity(Material item){
        if(data.getConfig().contains("items." + item.toString() + ".quantity")){
            return data.getConfig().getDouble("items." + item.toString() + ".quantity");
        }
        return -1;
    }

    /**
     * Any parse failure, including a NumberFormatException, counts as not a number.
     */
    public boolean isNum(String n){
        try{
            Double.parseDouble(n);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    private void setPrice(Material item, double value, double quantity){
        // A valid price writes both keys together, so the lookup never sees one without the other.
        if(value > 0 && quantity > 0){
            data.getConfig().set("items." + item.toString() + ".value", value);
            data.getConfig().set("items." + item.toString() + ".quantity", quantity);
            data.saveConfig();
        }else{
            // Setting the item's whole section to null removes both value and quantity, and the
            // change is saved right away.
            data.getConfig().set("items." + item.toString(), null);
            data.saveConfig();
        }
    }
}
