/*
 * Keeps three tiers of chest locations in the plugin config and refills those chests with random
 * configured items on a timer. Locations are stored as "world:x:y:z" strings in the lists
 * tier-1-locations to tier-3-locations. Admins add a targeted chest by command and remove one by
 * breaking it, and every change is saved at once. The listeners stop other players from breaking
 * listed chests, or from opening them without "chests.use". A repeating task started in onEnable
 * calls fill, which starts a second one-second timer running fillchest until cancels stops it.
 */
package me.joseph.chests;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * The plugin instance is its own command executor and event listener, and its config holds all
 * shared state: settings, item tiers and chest locations.
 */
public class Main extends JavaPlugin implements Listener{

	
	
	/**
	 * Handles /survivalchests with zero, one or two arguments; other argument counts and
	 * non-player senders get no reply.
	 */
	public boolean onCommand(CommandSender sender, Command command, 
            String label, String[] args) {
		// The alias used is compared, not the command's registered name.
		if (label.equalsIgnoreCase("survivalchests")){
			if ((sender instanceof Player)){
				if (args.length==0){
					Player p = (Player) sender;
					p.sendMessage(ChatColor.GREEN + "SurvivalChests by AlexSample");
					// Every player sees the credit line, but only admins see the subcommand list.
					if (p.hasPermission("survivalchests.admin")){
					p.sendMessage(ChatColor.YELLOW + "/survivalchests add <tier> 1,2,3");
					p.sendMessage(ChatColor.YELLOW + "/survivalchests reload");
					p.sendMessage(ChatColor.YELLOW + "/survivalchests refill");
					}
				}
				// Non-admins who send reload, refill or add are ignored without any message.
				if (args.length==1){
					if (args[0].equalsIgnoreCase("reload")){
						Player p = (Player) sender;
						if (p.hasPermission("survivalchests.admin")){
					    // The timer period from onEnable is not rescheduled here, so a changed
					    // time-until-refill only takes effect after the plugin is enabled again.
					    reloadConfig();
					    p.sendMessage(ChatColor.GREEN + "SurvivalChests has been reloaded");
						}
					}
					if (args[0].equalsIgnoreCase("refill")){
						Player p = (Player) sender;
						if (p.hasPermission("survivalchests.admin")){
					    // Starts one refill cycle at once, independently of the scheduled timer.
					    fill();
					    }
					}
				}
				// For example, "/survivalchests add 2" registers the chest the admin is looking at
				// as tier 2.
				if (args.length==2){
					if (args[0].equalsIgnoreCase("add")){
		    			Player p = (Player) sender;
		    			if (p.hasPermission("survivalchests.admin")){
		    				// Only tiers 1 to 3 are accepted; a non-numeric argument is ignored like tier 4.
		    				try {
		    				if (Integer.parseInt(args[1])==1 || Integer.parseInt(args[1])==2 || Integer.parseInt(args[1])==3){
				    		addchest(p, Integer.parseInt(args[1]));
		    				}
		    				} catch (NumberFormatException ex){
		    				}
		    			}
					}
				}
			}
		}
		// Returning true for every input means the server never prints the command's usage text.
		return true;

}	
	
	
	/**
	 * Registers the listeners, writes missing settings, starts the refill timer and seeds the
	 * default item tiers.
	 */
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		// With copyDefaults on, saveConfig writes any default key that the file lacks, while
		// existing values are kept.
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("time-until-refill", 30);
		getConfig().addDefault("amount-of-refill", 3);
		getConfig().addDefault("effect-on-fill", true);
		getConfig().addDefault("broadcast-on-fill", true);
		getConfig().addDefault("broadcast-message", "&a[SC] SurvivalChests has been refilled");
		getConfig().addDefault("permission-message", "&c[SC] You dont have permission to use survival chests");
		saveConfig();
	    
	    // Delay and period are both in ticks at 20 per second, so the default of 30 fires fill
	    // every 600 ticks, first after 600.
	    new BukkitRunnable() {
	    	@Override
	        public void run() {
	         fill();
	        }
	    	}.runTaskTimer(this, getConfig().getInt("time-until-refill") * 20, getConfig().getInt("time-until-refill") * 20);
	
		
	
		// Item entries are numbered from 0 with no gaps, which matches how fillchest picks a key.
		if (!getConfig().contains("Tier1")){
			getConfig().addDefault("Tier1.0.name", "&eHelmet"); //Name of item
			getConfig().addDefault("Tier1.0.item", 298); //Item id
			getConfig().addDefault("Tier1.0.amount", 1); //Item amount
			getConfig().addDefault("Tier1.0.durability", 0); //Item durability
			
			getConfig().addDefault("Tier1.1.name", "&eChestplate");
			getConfig().addDefault("Tier1.1.item", 299);
			getConfig().addDefault("Tier1.1.amount", 1);
			getConfig().addDefault("Tier1.1.durability", 0);
			
			getConfig().addDefault("Tier1.2.name", "&eLeggings");
			getConfig().addDefault("Tier1.2.item", 300);
			getConfig().addDefault("Tier1.2.amount", 1);
			getConfig().addDefault("Tier1.2.durability", 0);

			getConfig().addDefault("Tier1.3.name", "&eBoots");
			getConfig().addDefault("Tier1.3.item", 301);
			getConfig().addDefault("Tier1.3.amount", 1);
			getConfig().addDefault("Tier1.3.durability", 0);
			
			
			getConfig().addDefault("Tier2.0.name", "&eWooden Sword"); //Name of item
			getConfig().addDefault("Tier2.0.item", 268); //Item id
			getConfig().addDefault("Tier2.0.amount", 1); //Item amount
			getConfig().addDefault("Tier2.0.durability", 0); //Item durability
			
			getConfig().addDefault("Tier2.1.name", "&eStone Sword");
			getConfig().addDefault("Tier2.1.item", 272);
			getConfig().addDefault("Tier2.1.amount", 1);
			getConfig().addDefault("Tier2.1.durability", 0);
			
			getConfig().addDefault("Tier2.2.name", "&eStone pickaxe");
			getConfig().addDefault("Tier2.2.item", 274);
			getConfig().addDefault("Tier2.2.amount", 1);
			getConfig().addDefault("Tier2.2.durability", 0);

			getConfig().addDefault("Tier2.3.name", "&eWooden pickaxe");
			getConfig().addDefault("Tier2.3.item", 270);
			getConfig().addDefault("Tier2.3.amount", 1);
			getConfig().addDefault("Tier2.3.durability", 0);
			
			getConfig().addDefault("Tier2.4.name", "&eWooden axe");
			getConfig().addDefault("Tier2.4.item", 271);
			getConfig().addDefault("Tier2.4.amount", 1);
			getConfig().addDefault("Tier2.4.durability", 0);
			
			getConfig().addDefault("Tier2.5.name", "&eStone axe");
			getConfig().addDefault("Tier2.5.item", 275);
			getConfig().addDefault("Tier2.5.amount", 1);
			getConfig().addDefault("Tier2.5.durability", 0);
			
			getConfig().addDefault("Tier3.0.name", "&eGold Apple"); //Name of item
			getConfig().addDefault("Tier3.0.item", 322); //Item id
			getConfig().addDefault("Tier3.0.amount", 1); //Item amount
			getConfig().addDefault("Tier3.0.durability", 0); //Item durability

			getConfig().addDefault("Tier3.1.name", "&eSteak"); //Name of item
			getConfig().addDefault("Tier3.1.item", 364); //Item id
			getConfig().addDefault("Tier3.1.amount", 1); //Item amount
			getConfig().addDefault("Tier3.1.durability", 0); //Item durability
			
		}		
}
	
	
	/**
	 * Parses "world:x:y:z" back into a Location; a string with fewer than four parts throws, and a
	 * non-numeric part throws NumberFormatException.
	 */
	public Location str2loc(String str){
        String[] str2loc = str.split("\\:");
        // Bukkit returns null for a world that is not loaded, which leaves the Location without a
        // world.
        Location loc = new Location(getServer().getWorld(str2loc[0]),0,0,0);
        loc.setX(Double.parseDouble(str2loc[1]));
        loc.setY(Double.parseDouble(str2loc[2]));
        loc.setZ(Double.parseDouble(str2loc[3]));
        return loc;
}
	
	
	/**
	 * Uses block coordinates, so every point inside one block gives the same key, for example
	 * "world:10:64:-5".
	 */
	public String loc2str(Location loc){
        return loc.getWorld().getName()+":"+loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ();
}
	
	/**
	 * Checks all three lists, so a location listed in more than one tier is removed from each and
	 * sends one message per list; an unlisted block sends nothing.
	 */
	public void remove(Block b, Player p){
    		List<String> tier1 = getConfig().getStringList("tier-1-locations");
    		if (tier1.contains(loc2str(b.getLocation()))){
    			tier1.remove(loc2str(b.getLocation()));
    			getConfig().set("tier-1-locations", tier1);
    			saveConfig();
    			p.sendMessage(ChatColor.GREEN + "Chest removed");
    			
    		}

    		List<String> tier2 = getConfig().getStringList("tier-2-locations");
    		if (tier2.contains(loc2str(b.getLocation()))){
    			tier2.remove(loc2str(b.getLocation()));
    			getConfig().set("tier-2-locations", tier2);
    			saveConfig();
    			p.sendMessage(ChatColor.GREEN + "Chest removed");
    			
    		}

    		List<String> tier3 = getConfig().getStringList("tier-3-locations");
    		if (tier3.contains(loc2str(b.getLocation()))){
    			tier3.remove(loc2str(b.getLocation()));
    			getConfig().set("tier-3-locations", tier3);
    			saveConfig();
    			p.sendMessage(ChatColor.GREEN + "Chest removed");
    			
    		}
    }
	
	
	@EventHandler
    public void onblock(PlayerInteractEvent e){
	// Only right-clicks on a chest block are checked; other interactions pass through.
	if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
    if (e.getClickedBlock().getType().equals(Material.CHEST)) {
    	List<String> tier1 = getConfig().getStringList("tier-1-locations");
        List<String> tier2 = getConfig().getStringList("tier-2-locations");
        List<String> tier3 = getConfig().getStringList("tier-3-locations");
    	// For players without "chests.use", the event is cancelled, and the message sent, only when
    	// the chest is in one of the tier lists.
    	if (!e.getPlayer().hasPermission("chests.use")){
         if (tier1.contains(loc2str(e.getClickedBlock().getLocation()))) {
           e.setCancelled(true);
         }
         if (tier2.contains(loc2str(e.getClickedBlock().getLocation()))) {
             e.setCancelled(true);
           }
         if (tier3.contains(loc2str(e.getClickedBlock().getLocation()))) {
             e.setCancelled(true);
           }
         if (e.isCancelled()){
       e.getPlayer().sendMessage(convert(getConfig().getString("permission-message"))); 
         }
    	}
   }
  }
 }
	
	
	/**
	 * Only chest blocks are checked; other blocks break normally.
	 */
	@EventHandler
    public void onblock(BlockBreakEvent e){
    if (e.getBlock().getType().equals(Material.CHEST)) {		
    			// Non-admins cannot break a listed chest; unlisted chests are not affected.
    			if (!(e.getPlayer().hasPermission("survivalchests.admin"))){
  		        List<String> tier1 = getConfig().getStringList("tier-1-locations");
  		        List<String> tier2 = getConfig().getStringList("tier-2-locations");
  		        List<String> tier3 = getConfig().getStringList("tier-3-locations");		        
  				if (tier1.contains(loc2str(e.getBlock().getLocation()))){
  					e.setCancelled(true);
  				}
  				if (tier2.contains(loc2str(e.getBlock().getLocation()))){
  					e.setCancelled(true);
  				}
  				if (tier3.contains(loc2str(e.getBlock().getLocation()))){
  					e.setCancelled(true);
  				}	
  			}
  			// An admin's break goes through, and the location is taken out of every tier list so
  			// the refill stops targeting it.
  			if (e.getPlayer().hasPermission("survivalchests.admin")){
  			remove(e.getBlock(), e.getPlayer());
  			}
  		}		
  	}
	
	/**
	 * Appends the block's key to the list for the given tier and saves; a tier other than 1 to 3
	 * does nothing.
	 */
	public void add(Block b, int tier, Player p){
    	if (tier==1){
    		List<String> tier1 = getConfig().getStringList("tier-1-locations");
    		// A duplicate is refused silently, with no message to the player.
    		if (tier1.contains(loc2str(b.getLocation()))){
    			return;
    		}
    		tier1.add(loc2str(b.getLocation()));
    		getConfig().set("tier-1-locations", tier1);
    		saveConfig();
    		p.sendMessage(ChatColor.GREEN + "Chest has been added!");   
    	}
    	if (tier==2){
    		List<String> tier2 = getConfig().getStringList("tier-2-locations");
    		if (tier2.contains(loc2str(b.getLocation()))){
    			return;
    		}
    		tier2.add(loc2str(b.getLocation()));
    		getConfig().set("tier-2-locations", tier2);
    		saveConfig();
    		p.sendMessage(ChatColor.GREEN + "Chest has been added!");   		
    	}  	
    	if (tier==3){
    		List<String> tier3 = getConfig().getStringList("tier-3-locations");
    		if (tier3.contains(loc2str(b.getLocation()))){
    			return;
    		}
    		tier3.add(loc2str(b.getLocation()));
    		getConfig().set("tier-3-locations", tier3);
    		saveConfig();
    		p.sendMessage(ChatColor.GREEN + "Chest has been added!");
    		    		
    	}  	
    }
	
	
	/**
	 * Registers the block the player is looking at, provided it is a chest.
	 */
	public void addchest( Player p, int tier){
    	// With a null set, only air counts as see-through, and the search stops at 10 blocks.
    	Block block = p.getTargetBlock(null, 10);
    	if ((block.getType().equals(Material.CHEST))){
    		add(block, tier, p);
    	}
    }
	
    /**
     * Both bounds are inclusive: getRandom(0, 26) gives one of 27 values. A new Random is built on
     * every call.
     */
    public int getRandom(int lower, int upper) {  
        Random random = new Random();  

        return random.nextInt(upper-lower + 1) + lower; 
    }  
    
   
    /**
     * Cancels the given task after amount-of-refill seconds; with the default 3 the cancel runs 60
     * ticks later.
     */
    public void cancels(final BukkitTask s){
    	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable(){

    	    public void run(){
                s.cancel();
        }
        }, getConfig().getInt("amount-of-refill") * 20); //stop refilling after "amount-of-refill" seconds
    }
   
    
    	/**
    	 * Announces the refill if enabled, then runs fillchest once per second until cancels stops
    	 * it.
    	 */
    	public void fill(){
    			if (getConfig().getBoolean("broadcast-on-fill") == true){
    				Bukkit.getServer().broadcastMessage(convert(getConfig().getString("broadcast-message")));
    			}
    		    // First run after 20 ticks, then every 20 ticks; with amount-of-refill at 3, the
    		    // cancel lands at tick 60, so fillchest runs about three times.
    		    BukkitTask s =  new BukkitRunnable(){
    		    	@Override
    		    	public void run() {
       	    		fillchest();
       	   	    	}
    		    	}.runTaskTimer(this, 20, 20);
    	        cancels(s);}
    	    		
    	
    
    /**
     * Puts one random item into each listed chest of each tier on every call, with a new item
     * drawn per chest.
     */
    @SuppressWarnings("deprecation")
	public void fillchest(){
        
		//Tier 1
		if (getConfig().contains("tier-1-locations")){			
		List<String> tier1 = getConfig().getStringList("tier-1-locations");
		for (String s : tier1){
		Location loc = str2loc(s);
		// The list holds only this one location, so the inner loop below handles a single chest.
		ArrayList<Location> locs = new ArrayList<Location>();
		locs.add(loc);
		// Item keys are expected to run 0..size-1, and getRandom includes both bounds.
		int size = getConfig().getConfigurationSection("Tier1").getKeys(false).size();
		// A tier section with no keys makes this getRandom(0, -1), and Random.nextInt(0) then
		// throws IllegalArgumentException.
		int slot = getRandom(0, size - 1);
			// A drawn number with no matching key, as with gaps in the numbering, gives that chest
			// nothing on this run.
			if (getConfig().contains("Tier1." + slot)){
			ItemStack item = new ItemStack(getConfig().getInt("Tier1." + slot + ".item"),  getConfig().getInt("Tier1." + slot + ".amount"));//settings
			ItemMeta sm = item.getItemMeta();
			item.setDurability((short) getConfig().getInt("Tier1." + slot + ".durability"));     //setdurability
			sm.setDisplayName(convert(getConfig().getString("Tier1." + slot + ".name"))); //setname 
			
			// Each entry is "ENCHANTMENT_NAME:level"; an entry without a colon throws
			// ArrayIndexOutOfBoundsException, and a non-numeric level throws
			// NumberFormatException.
			List<String> ench = getConfig().getStringList("Tier1." + slot + ".enchantments");
			if (ench != null){   
			for (String e : ench){
            String[] parts = e.split(":");
            String enchant = parts[0];
            Integer level = Integer.parseInt(parts[1]);
            // Passing true lets the level go past the enchantment's usual maximum.
            sm.addEnchant(Enchantment.getByName(enchant), level, true);
            
			}
			}
			
			item.setItemMeta(sm);
			for (Location lc : locs){
				// A stored location that no longer holds a chest, such as one blown up, is skipped.
				if (!(lc.getWorld().getBlockAt(lc).getState() instanceof Chest)){
					continue;
				}
				Chest ch = (Chest) lc.getWorld().getBlockAt(lc).getState();
				// The slot is drawn from 0 to 26 whatever the chest's real inventory size.
				int i = getRandom(0,26);
				// Replaces whatever was in that slot, so repeated runs can overwrite earlier
				// refills instead of adding to them.
				ch.getInventory().setItem(i, item);
				if (getConfig().getBoolean("effect-on-fill") == true){
					ch.getWorld().playEffect(ch.getLocation(), Effect.STEP_SOUND, 54);
				}
			}
			}
		}
	} 
		//Tier 2
				if (getConfig().contains("tier-2-locations")){			
				// Tier 2 follows the same steps as tier 1, reading items from the Tier2 section.
				List<String> tier2 = getConfig().getStringList("tier-2-locations");
				for (String s : tier2){
				Location loc = str2loc(s);
				ArrayList<Location> locs = new ArrayList<Location>();
				locs.add(loc);
				int size = getConfig().getConfigurationSection("Tier2").getKeys(false).size();
				int slot = getRandom(0, size - 1);
				if (getConfig().contains("Tier2." + slot)){
				ItemStack item = new ItemStack(getConfig().getInt("Tier2." + slot + ".item"),  getConfig().getInt("Tier2." + slot + ".amount"));//settings
				ItemMeta sm = item.getItemMeta();
				item.setDurability((short) getConfig().getInt("Tier2." + slot + ".durability"));     //setdurability
				sm.setDisplayName(convert(getConfig().getString("Tier2." + slot + ".name"))); //setname 
				
				List<String> ench = getConfig().getStringList("Tier2." + slot + ".enchantments");
				if (ench != null) {  
				for (String e : ench){
	            String[] parts = e.split(":");
	            String enchant = parts[0];
	            Integer level = Integer.parseInt(parts[1]);
	            sm.addEnchant(Enchantment.getByName(enchant), level, true);
				}
				}
				
				item.setItemMeta(sm);
				for (Location lc : locs){
					if (!(lc.getWorld().getBlockAt(lc).getState() instanceof Chest)){
						continue;
					}
					Chest ch = (Chest) lc.getWorld().getBlockAt(lc).getState();
					int i = getRandom(0,26);
					ch.getInventory().setItem(i, item);
					if (getConfig().getBoolean("effect-on-fill") == true){
					ch.getWorld().playEffect(ch.getLocation(), Effect.STEP_SOUND, 54);
					}
				}
				}
			}
		} 
				//Tier 3
				if (getConfig().contains("tier-3-locations")){			
				// Tier 3 follows the same steps, reading items from the Tier3 section.
				List<String> tier3 = getConfig().getStringList("tier-3-locations");
				for (String s : tier3){
				Location loc = str2loc(s);
				ArrayList<Location> locs = new ArrayList<Location>();
				locs.add(loc);
				int size = getConfig().getConfigurationSection("Tier3").getKeys(false).size();
				int slot = getRandom(0, size - 1);
				if (getConfig().contains("Tier3." + slot)){
				ItemStack item = new ItemStack(getConfig().getInt("Tier3." + slot + ".item"),  getConfig().getInt("Tier3." + slot + ".amount"));//settings
				ItemMeta sm = item.getItemMeta();
				item.setDurability((short) getConfig().getInt("Tier3." + slot + ".durability"));     //setdurability
				sm.setDisplayName(convert(getConfig().getString("Tier3." + slot + ".name"))); //setname 
				
				List<String> ench = getConfig().getStringList("Tier3." + slot + ".enchantments");
				if (ench != null) {  
				for (String e : ench){
	            String[] parts = e.split(":");
	            String enchant = parts[0];
	            Integer level = Integer.parseInt(parts[1]);
	            sm.addEnchant(Enchantment.getByName(enchant), level, true);
				}
				}
				
				item.setItemMeta(sm);
				for (Location lc : locs){
					if (!(lc.getWorld().getBlockAt(lc).getState() instanceof Chest)){
						continue;
					}
					Chest ch = (Chest) lc.getWorld().getBlockAt(lc).getState();
					int i = getRandom(0,26);
					ch.getInventory().setItem(i, item);
					if (getConfig().getBoolean("effect-on-fill") == true){
					ch.getWorld().playEffect(ch.getLocation(), Effect.STEP_SOUND, 54);
					}
				}
				}
			}
		} 
		
		
	}
   
	
	/**
	 * Turns every "&" into the section sign that Bukkit reads as a colour code, so "&aHi" becomes
	 * "§aHi"; a literal "&" in the text is converted too.
	 */
	public String convert(String s){
		return s.replaceAll("&","§");
		}


	      
	
}
