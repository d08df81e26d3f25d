/*
 * A Bukkit plugin that keeps a price for each item type and lets players look up or change the
 * price of the item in their main hand. onEnable creates two DataManager objects: data holds the
 * prices and conf holds message templates and the resource name. Both stay null until onEnable
 * runs, which commands depend on. onCommand chooses a branch by command label. The price helpers
 * read and write entries under "items.<MATERIAL>". Each reply uses the template stored under
 * "config.<token>" when one exists, with placeholders filled by varTotxt, and otherwise falls back
 * to a built-in coloured message.
 */
package me.Cyrezo.ItemValue;

import me.Cyrezo.ItemValue.Files.DataManager;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Stores "items.<MATERIAL>.value" and "items.<MATERIAL>.quantity", where the quantity is
	 * always counted in single items, even when set through SetPriceStack.
	 */
	public DataManager data;
	/**
	 * Stores the "config.<token>" message templates and the optional "config.resource" name.
	 */
	public DataManager conf;
	
	@Override
	public void onEnable() {
		data = new DataManager(this, "prices");
		conf = new DataManager(this, "config");
	}
	
	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The console may always reload, but players need the SetPrice.use permission. Each branch
		// calls reloadConfig on both managers.
		if (label.equalsIgnoreCase("fileivreload")) {
			if (!(sender instanceof Player)) {
				data.reloadConfig();
				conf.reloadConfig();
				sender.sendMessage("All files reloaded!");
				return true;
			}
			Player player = (Player) sender;
			if(player.hasPermission("SetPrice.use")) {
				data.reloadConfig();
				conf.reloadConfig();
				player.sendMessage(ChatColor.GREEN + "" + ChatColor.ITALIC + "All files reloaded!");
				return true;
			    
			} else {
				player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "You do not have permission to use that command!");
				return true;
			}
		}
		if (label.equalsIgnoreCase("ItemValue") || label.equalsIgnoreCase("iv")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("The console can't hold items! :P");
				return true;
			}
			Player player = (Player) sender;
			String resource;
			// The resource name falls back to "diamond(s)" when no custom value exists.
			if (hasCustom("resource") == true) {
				resource = getCustom("resource");
			} else {
				resource = "diamond(s)";
			}
			if (player.getInventory().getItemInMainHand().getType() != Material.AIR) {
				double v = itemValue(player.getInventory().getItemInMainHand().getType());
				double q = itemQuantity(player.getInventory().getItemInMainHand().getType());
				// An item with no stored entry gets -1 from both lookups, so it lands here and is
				// reported as having no price.
				if (v <= 0 || q <= 0) {
					if (hasCustom("noprice") == true) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', varTotxt("noprice", resource, v, q, player.getInventory().getItemInMainHand().getType())));
					} else {
						player.sendMessage(ChatColor.RED + "" + ChatColor.ITALIC + "This item doesn't have a set price");
					}
					return true;
				}
				// Quantities that are whole multiples of 64 are shown as stacks. For example,
				// q=128 prints "2 stack(s)" and q=100 prints "100 item(s)". The default text casts
				// v to int, so a value of 2.5 displays as 2.
				if ((q % 64) != 0) {
					if (hasCustom("simpleprice") == true) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', varTotxt("simpleprice", resource, v, q, player.getInventory().getItemInMainHand().getType())));
					} else {
						player.sendMessage(ChatColor.GOLD + "This item has a value of " + ChatColor.AQUA + (int) v + ChatColor.GOLD + " " + resource + " for every " + ChatColor.AQUA + (int) q + ChatColor.GOLD + " item(s)");
					}
				} else {
					if (hasCustom("stackprice") == true) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', varTotxt("stackprice", resource, v, q, player.getInventory().getItemInMainHand().getType())));
					} else {
						player.sendMessage(ChatColor.GOLD + "This item has a value of " + ChatColor.AQUA + (int) v + ChatColor.GOLD + " " + resource + " for every " + ChatColor.AQUA + (int) (q / 64) + ChatColor.GOLD + " stack(s)");
					}
				}
				return true;
			} else {
				player.sendMessage(ChatColor.RED + "Error in usage! Correct use:");
				player.sendMessage(ChatColor.RED + "While holding the desired item, /itemvalue or /iv");
				return true;
			}
		} else if (label.equalsIgnoreCase("SetPrice") || label.equalsIgnoreCase("SetPriceStack")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("The console can't hold items! :P");
				return true;
			}
			Player player = (Player) sender;
			String resource;
			if (hasCustom("resource") == true) {
				resource = getCustom("resource");
			} else {
				resource = "diamond(s)";
			}
			if(player.hasPermission("SetPrice.use")){
				Material material = player.getInventory().getItemInMainHand().getType();
				if (material != Material.AIR) {
					// Both arguments must be accepted by Double.parseDouble, and any arguments
					// after the first two are ignored.
					if (args.length >= 2 && isNum(args[0]) && isNum(args[1])) {
						Double quantity;
						Double value;
						if (label.equalsIgnoreCase("SetPrice")) {
							quantity = Double.parseDouble(args[0]);
							value = Double.parseDouble(args[1]);
						} else {
							// Stacks are turned into items before saving, so 3 stacks are stored
							// as a quantity of 192.
							quantity = Double.parseDouble(args[0]) * 64;
							value = Double.parseDouble(args[1]);
						}
						// The price is written before any message is sent. A value or quantity of
						// zero or less deletes the entry, as in "/setprice -1 5".
						setPrice(material, value, quantity);
						if (value > 0 && quantity > 0) {
						    if ((quantity % 64) != 0) {
						        if (hasCustom("setprice") == true) {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', varTotxt("setprice", resource, value, quantity, material)));
						        } else {
						        	player.sendMessage(ChatColor.GREEN + "" + ChatColor.ITALIC + "Price of " + material.toString() + " has been set to " + quantity.intValue() + " item(s) for " + value.toString() + " " + resource);
						        }
						    } else {
						        if (hasCustom("setpricestack") == true) {
									// Only this template receives the quantity in stacks (quantity
									// / 64). Every other template receives the item count.
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', varTotxt("setpricestack", resource, value, (quantity / 64), material)));
						        } else {
						        	player.sendMessage(ChatColor.GREEN + "" + ChatColor.ITALIC + "Price of " + material.toString() + " has been set to " + (int) (quantity / 64) + " stack(s) for " + value.toString() + " " + resource);
						        }
						    }
						} else {
						    if (hasCustom("removeprice") == true) {
						        player.sendMessage(ChatColor.translateAlternateColorCodes('&', varTotxt("removeprice", resource, value, quantity, material)));
						    } else {
						    	player.sendMessage(ChatColor.GREEN + "" + ChatColor.ITALIC + "Price of " + material.toString() + " has been removed!");
						    }
						}
					} else {
						player.sendMessage(ChatColor.RED + "Error in usage! Correct use:");
						if (label.equalsIgnoreCase("SetPrice")) {
							player.sendMessage(ChatColor.RED + "While holding the desired item, /setprice <Quantity of items> <Price>");
		                } else {
		                	player.sendMessage(ChatColor.RED + "While holding the desired item, /setpricestack <Quantity of stacks> <Price>");
		                }
						player.sendMessage(ChatColor.RED + "If either Quantity or Price are set to -1 the price will be deleted.");
					}
				} else {
					player.sendMessage(ChatColor.RED + "Error in usage! Correct use:");
					if (label.equalsIgnoreCase("SetPrice")) {
						player.sendMessage(ChatColor.RED + "While holding the desired item, /setprice <Quantity of items> <Price>");
	                } else {
						player.sendMessage(ChatColor.RED + "While holding the desired item, /setpricestack <Quantity of stacks> <Price>");
	                }
					player.sendMessage(ChatColor.RED + "If either Quantity or Price are set to -1 the price will be deleted.");
				}
			} else {
				if (hasCustom("permserror") == true) {
					// No item is involved in this case, so the placeholders are filled with 0, 0
					// and AIR.
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', varTotxt("permserror", resource, 0, 0, Material.AIR)));
				} else {
			        player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "You do not have permission to use that command!");
				}
			}
			return true;
		}
		// Returning false for any other label lets Bukkit show that command's usage text.
		return false;
	}
	
	/**
	 * Returns -1 as the marker for "no price". itemQuantity follows the same rule.
	 */
	public double itemValue(Material item) {
		if (data.getConfig().contains("items." + item.toString() + ".value")) {
			return data.getConfig().getDouble("items." + item.toString() + ".value");
		} else {
			return -1;
		}
	}

	public double itemQuantity(Material item) {
		if (data.getConfig().contains("items." + item.toString() + ".quantity")) {
			return data.getConfig().getDouble("items." + item.toString() + ".quantity");
		} else {
			return -1;
		}
	}

	/**
	 * Accepts any string Double.parseDouble can parse, including forms such as "1e3".
	 */
	public boolean isNum(String value) {

		try {
			Double.parseDouble(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True only when the key exists and getString gives a non-null string. Callers check this
	 * before calling varTotxt, which would fail on a null template.
	 */
	private boolean hasCustom(String token) {
		if (conf.getConfig().contains("config." + token)) {
			if (conf.getConfig().getString("config." + token) != null) {
			    return true;
			}
		}
		return false;
	}

	private String getCustom(String token) {
		return conf.getConfig().getString("config." + token);
	}

	// Replaces %value%, %quantity%, %resource% and %item% in the configured message
	private String varTotxt(String tname, String resource, double v, double q, Material material) {
		String text = "";
		String customtxt = getCustom(tname);
		boolean token = false;
		String vartxt = "";
		// Works as a two-state scanner. Outside a token, characters are copied to the output. A
		// '%' starts collecting a name, and the next '%' replaces that name. Unknown names are
		// dropped along with their percent signs, so "%foo%" disappears. Text after an unmatched
		// '%' is dropped as well. Value and quantity are appended as doubles, so 5 shows as "5.0".
		for (int j = 0; j < customtxt.length(); j++) {
			char c = customtxt.charAt(j);
			if (c != '%' && token == false) {
				text += c;
			} else if (c == '%' && token == true) {
				token = false;
				getLogger().info(vartxt);
				getLogger().info(v + "");
				getLogger().info(q + "");
				if (vartxt.equalsIgnoreCase("value")) {
					text += v;
				} else if (vartxt.equalsIgnoreCase("quantity")) {
					text += q;
				} else if (vartxt.equalsIgnoreCase("resource")) {
					text += resource;
				} else if (vartxt.equalsIgnoreCase("item")) {
					text += material.toString();
				}
			} else if (c == '%' && token == false) {
				token = true;
				vartxt = "";
			} else if (token) {
				vartxt += c;
			}
		}
		getLogger().info(text);
		return text;
	}

	/**
	 * Removing a price nulls the whole "items.<MATERIAL>" section rather than the two keys one by
	 * one. Both branches save straight away, so the file matches memory after every change.
	 */
	private void setPrice(Material item, double value, double quantity) {
		if (value > 0 && quantity > 0) {
			data.getConfig().set("items." + item.toString() + ".value", value);
			data.getConfig().set("items." + item.toString() + ".quantity", quantity);
			data.saveConfig();
		} else {
			data.getConfig().set("items." + item.toString(), null);
			data.saveConfig();
		}
	}
}
