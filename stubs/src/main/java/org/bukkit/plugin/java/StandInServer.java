// Stand-in for the Minecraft server (see README): loads one plug-in the way a server does and runs
// typed lines: "/cmd args" as the player, "cmd args" as the console, "hold MATERIAL", "op", "deop"
// and "stop".
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final JavaPlugin plugin;
    private final Map<String, Map<String, Object>> commands;
    private final List<String> printed = new ArrayList<>();
    private final CommandSender console = new Sender("CONSOLE");
    private final Player player = new Human();
    private ItemStack held = new ItemStack(Material.AIR);
    private boolean op;

    // Reads plugin.yml from the loader, creates the main class with plugins/<name>/ under workDir
    // as its data folder and enables it.
    @SuppressWarnings("unchecked")
    public StandInServer(ClassLoader loader, File workDir) throws Exception {
        Map<String, Object> description;
        try(InputStream in = loader.getResourceAsStream("plugin.yml")){
            description = new Yaml().load(in);
        }
        commands = (Map<String, Map<String, Object>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(workDir, "plugins/" + plugin.name);
        plugin.onEnable();
    }

    // Runs one typed line and returns what the senders received, each as "[name] text".
    public List<String> run(String line){
        printed.clear();
        List<String> words = new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
        String first = words.remove(0);
        if(first.equals("stop")){
            plugin.onDisable();
        }else if(first.equals("op") || first.equals("deop")){
            op = first.equals("op");
            console.sendMessage(player.getName() + (op ? " is now op" : " is no longer op"));
        }else if(first.equals("hold") && words.size() == 1){
            try{
                held = new ItemStack(Material.valueOf(words.get(0).toUpperCase()));
                console.sendMessage(player.getName() + " now holds " + held.getType());
            }catch(IllegalArgumentException e){
                console.sendMessage("Unknown item: " + words.get(0));
            }
        }else if(!first.isEmpty()){
            command(first.startsWith("/") ? player : console, first.replaceFirst("^/", ""), words.toArray(new String[0]));
        }
        return new ArrayList<>(printed);
    }

    private void command(CommandSender sender, String label, String[] args){
        for(Map.Entry<String, Map<String, Object>> entry : commands.entrySet()){
            List<?> aliases = (List<?>) entry.getValue().getOrDefault("aliases", List.of());
            if(entry.getKey().equalsIgnoreCase(label) || aliases.stream().anyMatch(a -> label.equalsIgnoreCase(a.toString()))){
                // When onCommand returns false this stub sends the usage text from plugin.yml
                // unchanged, unlike Bukkit, which replaces <command> with the typed label and
                // sends each line separately.
                if(!plugin.onCommand(sender, new Command(entry.getKey()), label, args)){
                    sender.sendMessage((String) entry.getValue().get("usage"));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    private class Sender implements CommandSender {
        private final String name;

        Sender(String name){
            this.name = name;
        }

        public void sendMessage(String message){
            printed.add("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission){
            return true;
        }

        public String getName(){
            return name;
        }
    }

    private class Human extends Sender implements Player {
        Human(){
            super("Player");
        }

        @Override
        public boolean hasPermission(String permission){
            return op;
        }

        public PlayerInventory getInventory(){
            return () -> held;
        }
    }

    // Usage: StandInServer <plug-in jar>; reads lines from standard input until "stop".
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        StandInServer server = new StandInServer(loader, new File("."));
        out.println("Enabled " + server.plugin.name + ". Type /cmd (player), cmd (console), hold MATERIAL, op, deop or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for(String line = in.readLine(); line != null; line = in.readLine()){
            server.run(line).forEach(out::println);
            if(line.trim().equals("stop")) return;
        }
    }
}
