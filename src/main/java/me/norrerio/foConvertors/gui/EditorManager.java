/*
 * Provides the in-game chest editor for convertor templates and their recipes, with six screens:
 * the template list, one template's settings, its recipe list, one recipe, and two delete
 * confirmations. Each screen is built by an open method that tags the inventory with a GuiHolder
 * recording the screen type and the ids it shows; onClick reads that holder back and routes the
 * click to the matching handle method. Handlers change the template from the registry in place,
 * persist it through save, and reopen a screen so the player sees fresh data. Typed values (new
 * template id, recipe amounts) come from InputGuiService, or from chat when its fallback switches
 * to the two awaiting collections that onChat consumes.
 */
package me.norrerio.foConvertors.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.convertor.ConvertorItemFactory;
import me.norrerio.foConvertors.convertor.ConvertorRecipe;
import me.norrerio.foConvertors.convertor.ConvertorRegistry;
import me.norrerio.foConvertors.convertor.ConvertorTemplate;
import me.norrerio.foConvertors.input.InputGuiService;
import me.norrerio.foConvertors.input.InputPrompt;
import me.norrerio.foConvertors.util.SmallCapsUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as a Bukkit listener so onClick, onDrag, onChat and onQuit receive events; the open
 * methods are the public entry points that put a player into the editor.
 */
public final class EditorManager implements Listener {
    /**
     * Ids are tested after trimming and lower-casing, so "My_Conv" becomes "my_conv" and passes,
     * while "ab" (two chars) or "bad id" (space) fail.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("^[a-z0-9_-]{3,32}$");
    /**
     * One to four digits only, which keeps Integer.parseInt from overflowing; the 1..6400 range
     * check is done separately after parsing, so "0000" matches here but is still rejected later.
     */
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("^\\d{1,4}$");

    /**
     * Slot 4 is the middle of the top row in the 54-slot editor screens; it overwrites the border
     * pane placed there by fillBorders.
     */
    private static final int SLOT_INFO = 4;

    /**
     * Each amount button sits one row (9 slots) below its item slot, so input is 19 over 28 and
     * output is 25 over 34.
     */
    private static final int SLOT_INPUT_ITEM = 19;
    private static final int SLOT_INPUT_AMOUNT = 28;

    private static final int SLOT_OUTPUT_ITEM = 25;
    private static final int SLOT_OUTPUT_AMOUNT = 34;

    /**
     * Template-editor and shared control slots; 45 to 53 are the bottom row, so create, delete,
     * back and close replace panes put there by fillBottomRow.
     */
    private static final int SLOT_DISPLAY_ITEM = 20;
    private static final int SLOT_RECIPES = 24;
    private static final int SLOT_DEFAULT_ENABLED = 31;
    private static final int SLOT_DELETE = 48;
    private static final int SLOT_BACK = 49;
    private static final int SLOT_CREATE = 45;
    private static final int SLOT_CLOSE = 53;
    private static final int SLOT_DECOR_LEFT = 21;
    private static final int SLOT_DECOR_RIGHT = 23;

    /**
     * Slots 11 and 15 lie in the middle row of the 27-slot confirmation screens, which fillAll
     * covers with panes first.
     */
    private static final int SLOT_CONFIRM = 11;
    private static final int SLOT_CANCEL = 15;

    private final JavaPlugin plugin;
    private final ConvertorRegistry registry;
    private final ConvertorItemFactory itemFactory;
    private final MessageService messages;
    private final InputGuiService inputGuiService;

    /**
     * Players whose next chat message is taken as a new template id; concurrent because onChat
     * reads it from the async chat thread while click handlers change it on the main thread.
     */
    private final Set<UUID> awaitingCreateId = ConcurrentHashMap.newKeySet();
    /**
     * Players whose next chat message is taken as a recipe amount, with the template, recipe and
     * side to apply it to; openCreateIdInput and openAmountInput each clear the other collection,
     * so a player waits on one kind of chat input at a time.
     */
    private final Map<UUID, AmountInputState> awaitingAmountInput = new ConcurrentHashMap<>();

    public EditorManager(
            JavaPlugin plugin,
            ConvertorRegistry registry,
            ConvertorItemFactory itemFactory,
            MessageService messages,
            InputGuiService inputGuiService
    ) {
        this.plugin = plugin;
        this.registry = registry;
        this.itemFactory = itemFactory;
        this.messages = messages;
        this.inputGuiService = inputGuiService;
    }

    /**
     * Shows up to 45 templates, sorted by id ignoring case, in rows 0 to 4; templates past the
     * 45th are not placed and cannot be clicked here.
     */
    public void openList(Player player) {
        String title = messages.format("&8" + SmallCapsUtil.toSmallCaps("Convertors Editor"), Collections.emptyMap());
        List<ConvertorTemplate> templates = new ArrayList<>(registry.all());
        templates.sort((left, right) -> left.getId().compareToIgnoreCase(right.getId()));

        // The holder is created holding this map and the loop fills it afterwards; handleListClick
        // later looks the clicked slot up in the same map to find the template id.
        Map<Integer, String> slotToId = new LinkedHashMap<>();
        GuiHolder holder = GuiHolder.list(slotToId);
        Inventory inventory = Bukkit.createInventory(holder, 54, title);
        int slot = 0;
        for (ConvertorTemplate template : templates) {
            // Slot 45 is the first bottom-row slot, reserved for the pane row and the create
            // button.
            if (slot >= 45) {
                break;
            }
            slotToId.put(slot, template.getId());
            inventory.setItem(slot, buildTemplateIcon(template));
            slot++;
        }

        // Panes are placed before the buttons so that setting the create and close items
        // afterwards replaces the panes in slots 45 and 53.
        fillBottomRow(inventory, Material.GRAY_STAINED_GLASS_PANE);
        inventory.setItem(SLOT_CREATE, createMenuItem(Material.LIME_DYE, "{theme}Create Convertor",
                List.of("{white}Click to create a new convertor template.", "{white}You will enter the template id in chat.")));
        inventory.setItem(SLOT_CLOSE, createMenuItem(Material.BARRIER, "{bad}Close", List.of("{white}Close this menu.")));

        player.openInventory(inventory);
    }

    /**
     * A missing id (for example deleted from another screen) sends the not-found message and falls
     * back to the list instead of opening an empty editor.
     */
    public void openEditor(Player player, String templateId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        String title = messages.format("&8" + SmallCapsUtil.toSmallCaps("Convertor: " + template.getId()), Collections.emptyMap());
        // The holder stores only the template id; every click handler looks the template up again,
        // so the screen never holds a stale template object.
        Inventory inventory = Bukkit.createInventory(GuiHolder.template(template.getId()), 54, title);
        decorateTemplateEditor(inventory, template);

        inventory.setItem(SLOT_DISPLAY_ITEM, previewItem(template.getDisplayItem(),
                "{theme}Convertor Display Item",
                List.of("{white}Controls the given convertor item look.", "{white}Put an item on your cursor and click to set.")));

        inventory.setItem(SLOT_RECIPES, createMenuItem(Material.CRAFTING_TABLE, "{theme}Recipes",
                List.of("{white}Configured recipes: {theme}" + template.getRecipes().size(), "{white}Click to edit input and output recipes.")));

        inventory.setItem(SLOT_DEFAULT_ENABLED, createMenuItem(
                template.isDefaultEnabled() ? Material.LIME_DYE : Material.RED_DYE,
                template.isDefaultEnabled() ? "{success}Default: Enabled" : "{bad}Default: Disabled",
                List.of("{white}Click to toggle default state for given items.")
        ));

        inventory.setItem(SLOT_DELETE, createMenuItem(Material.LAVA_BUCKET, "{bad}Delete Convertor",
                List.of("{white}Click to open delete confirmation.", "{white}This removes the template from disk.")));
        inventory.setItem(SLOT_BACK, createMenuItem(Material.ARROW, "{theme}Back", List.of("{white}Return to convertor list.")));
        inventory.setItem(SLOT_CLOSE, createMenuItem(Material.BARRIER, "{bad}Close", List.of("{white}Close this menu.")));

        player.openInventory(inventory);
    }

    /**
     * Lists at most 45 recipes in template order and records each slot's recipe id in the holder's
     * map for handleRecipeListClick.
     */
    private void openRecipeList(Player player, String templateId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        String title = messages.format("&8" + SmallCapsUtil.toSmallCaps("Recipes: " + template.getId()), Collections.emptyMap());
        Map<Integer, String> slotToRecipeId = new LinkedHashMap<>();
        Inventory inventory = Bukkit.createInventory(GuiHolder.recipeList(template.getId(), slotToRecipeId), 54, title);

        int slot = 0;
        for (ConvertorRecipe recipe : template.getRecipes()) {
            if (slot >= 45) {
                break;
            }
            slotToRecipeId.put(slot, recipe.getId());
            inventory.setItem(slot, buildRecipeIcon(recipe));
            slot++;
        }

        fillBottomRow(inventory, Material.GRAY_STAINED_GLASS_PANE);
        inventory.setItem(SLOT_CREATE, createMenuItem(Material.LIME_DYE, "{theme}Add Recipe", List.of("{white}Create a new input/output recipe.")));
        inventory.setItem(SLOT_BACK, createMenuItem(Material.ARROW, "{theme}Back", List.of("{white}Return to convertor settings.")));
        inventory.setItem(SLOT_CLOSE, createMenuItem(Material.BARRIER, "{bad}Close", List.of("{white}Close this menu.")));

        player.openInventory(inventory);
    }

    /**
     * Checks the template first and the recipe second, falling back one level each time: a missing
     * template goes to the list, a missing recipe to the template's recipe list.
     */
    private void openRecipeEditor(Player player, String templateId, String recipeId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        ConvertorRecipe recipe = template.getRecipe(recipeId);
        if (recipe == null) {
            messages.send(player, "editor.recipe-not-found", Map.of("recipe", recipeId));
            openRecipeList(player, templateId);
            return;
        }

        String title = messages.format("&8" + SmallCapsUtil.toSmallCaps("Recipe: " + recipe.getId()), Collections.emptyMap());
        Inventory inventory = Bukkit.createInventory(GuiHolder.recipe(template.getId(), recipe.getId()), 54, title);
        decorateRecipeEditor(inventory, template, recipe);

        inventory.setItem(SLOT_INPUT_ITEM, previewItem(recipe.getInputItem(),
                "{theme}Input Item",
                List.of("{white}Current amount: {theme}" + recipe.getInputAmount(), "{white}Put an item on your cursor and click to set.")));

        // The amount buttons only show the current value; clicking them leads to openAmountInput
        // rather than changing anything directly.
        inventory.setItem(SLOT_INPUT_AMOUNT, createAmountButton("{theme}Input Amount", recipe.getInputAmount()));

        inventory.setItem(SLOT_OUTPUT_ITEM, previewItem(recipe.getOutputItem(),
                "{theme}Output Item",
                List.of("{white}Current amount: {theme}" + recipe.getOutputAmount(), "{white}Put an item on your cursor and click to set.")));

        inventory.setItem(SLOT_OUTPUT_AMOUNT, createAmountButton("{theme}Output Amount", recipe.getOutputAmount()));

        inventory.setItem(SLOT_DELETE, createMenuItem(Material.LAVA_BUCKET, "{bad}Delete Recipe", List.of("{white}Click to open delete confirmation.")));
        inventory.setItem(SLOT_BACK, createMenuItem(Material.ARROW, "{theme}Back", List.of("{white}Return to recipe list.")));
        inventory.setItem(SLOT_CLOSE, createMenuItem(Material.BARRIER, "{bad}Close", List.of("{white}Close this menu.")));

        player.openInventory(inventory);
    }

    /**
     * Uses a 27-slot screen fully covered with panes so that only the confirm and cancel slots do
     * anything in handleConfirmTemplateClick.
     */
    private void openConfirmDeleteTemplate(Player player, String templateId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        String title = messages.format("&8" + SmallCapsUtil.toSmallCaps("Delete Convertor"), Collections.emptyMap());
        Inventory inventory = Bukkit.createInventory(GuiHolder.confirmTemplate(template.getId()), 27, title);
        // fillAll runs first so the confirm and cancel items set next replace their panes.
        fillAll(inventory, Material.GRAY_STAINED_GLASS_PANE);

        inventory.setItem(SLOT_CONFIRM, createMenuItem(Material.LIME_DYE, "{success}Confirm",
                List.of("{white}Delete convertor {theme}" + template.getId() + "{white}.")));
        inventory.setItem(SLOT_CANCEL, createMenuItem(Material.BARRIER, "{bad}Cancel",
                List.of("{white}Return to convertor settings.")));

        player.openInventory(inventory);
    }

    /**
     * Same fallback order as openRecipeEditor before building the 27-slot confirmation for one
     * recipe.
     */
    private void openConfirmDeleteRecipe(Player player, String templateId, String recipeId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        ConvertorRecipe recipe = template.getRecipe(recipeId);
        if (recipe == null) {
            messages.send(player, "editor.recipe-not-found", Map.of("recipe", recipeId));
            openRecipeList(player, templateId);
            return;
        }

        String title = messages.format("&8" + SmallCapsUtil.toSmallCaps("Delete Recipe"), Collections.emptyMap());
        Inventory inventory = Bukkit.createInventory(GuiHolder.confirmRecipe(template.getId(), recipe.getId()), 27, title);
        fillAll(inventory, Material.GRAY_STAINED_GLASS_PANE);

        inventory.setItem(SLOT_CONFIRM, createMenuItem(Material.LIME_DYE, "{success}Confirm",
                List.of("{white}Delete recipe {theme}" + recipe.getId() + "{white}.")));
        inventory.setItem(SLOT_CANCEL, createMenuItem(Material.BARRIER, "{bad}Cancel",
                List.of("{white}Return to recipe settings.")));

        player.openInventory(inventory);
    }

    /**
     * Only clicks in inventories whose top holder is a GuiHolder are handled; any other inventory
     * passes through untouched.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        GuiHolder holder = getHolder(event.getView().getTopInventory());
        if (holder == null) {
            return;
        }

        if (event.getClickedInventory() == null) {
            return;
        }

        // Raw slots below the top size belong to the editor screen; higher raw slots are the
        // player's own inventory, where plain clicks stay allowed so an item can be picked up onto
        // the cursor before clicking a set-item slot.
        int topSize = event.getView().getTopInventory().getSize();
        if (event.getRawSlot() >= topSize) {
            // Shift-click from the player's inventory would move the item into the editor screen,
            // so only that click is cancelled there.
            if (event.isShiftClick()) {
                event.setCancelled(true);
            }
            return;
        }

        // Every click in the editor screen is cancelled before routing, so no icon can be taken
        // out; the handlers read the cursor item from the event instead of the item being placed.
        event.setCancelled(true);
        switch (holder.type) {
            case LIST -> handleListClick(player, event.getSlot(), holder);
            case TEMPLATE -> handleTemplateClick(player, event, holder.templateId);
            case RECIPE_LIST -> handleRecipeListClick(player, event.getSlot(), holder);
            case RECIPE -> handleRecipeClick(player, event, holder.templateId, holder.recipeId);
            case CONFIRM_DELETE_TEMPLATE -> handleConfirmTemplateClick(player, event.getSlot(), holder.templateId);
            case CONFIRM_DELETE_RECIPE -> handleConfirmRecipeClick(player, event.getSlot(), holder.templateId, holder.recipeId);
            default -> {
            }
        }
    }

    /**
     * Drags that touch any editor slot are cancelled, since a drag could drop items into the
     * screen without a click event; drags wholly within the player's inventory are left alone.
     */
    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        GuiHolder holder = getHolder(event.getView().getTopInventory());
        if (holder == null) {
            return;
        }

        int topSize = event.getView().getTopInventory().getSize();
        // Example: with a 54-slot top, a drag over raw slots 60 and 61 passes, but 20 and 60 is
        // cancelled because 20 is below 54.
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot < topSize) {
                event.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Runs on the chat thread, so every reply, registry write and inventory change is handed to
     * the main thread with runTask; the message is cancelled only for players waiting on editor
     * input, so other chat is untouched.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // Ids and amounts are both matched against the trimmed, lower-cased text, which also makes
        // "Cancel" and " CANCEL " equal to "cancel".
        String raw = event.getMessage().trim();
        String normalized = raw.toLowerCase(Locale.ROOT);

        // A pending template id is checked before a pending amount; the two are kept exclusive by
        // the open methods.
        if (awaitingCreateId.contains(playerId)) {
            event.setCancelled(true);
            // Cancelling only clears the waiting state and tells the player; no screen is reopened
            // because the inventory was closed when the chat fallback started.
            if (normalized.equals("cancel")) {
                awaitingCreateId.remove(playerId);
                Bukkit.getScheduler().runTask(plugin, () ->
                        messages.send(event.getPlayer(), "editor.create-cancelled"));
                return;
            }

            // On an invalid id the player stays in awaitingCreateId, so the next chat message is
            // tried again.
            if (!ID_PATTERN.matcher(normalized).matches()) {
                Bukkit.getScheduler().runTask(plugin, () ->
                        messages.send(event.getPlayer(), "editor.invalid-id"));
                return;
            }

            // An existing id is refused here, and the player keeps waiting so another id can be
            // typed.
            if (registry.get(normalized) != null) {
                Bukkit.getScheduler().runTask(plugin, () ->
                        messages.send(event.getPlayer(), "editor.already-exists", Map.of("id", normalized)));
                return;
            }

            // The waiting flag is cleared before the task runs so that a second message sent
            // before the next tick is not taken as a second id.
            awaitingCreateId.remove(playerId);

            // The task re-checks that the player is online because they may leave between the chat
            // message and the next server tick.
            Bukkit.getScheduler().runTask(plugin, () -> {
                Player player = Bukkit.getPlayer(playerId);
                if (player == null || !player.isOnline()) {
                    return;
                }
                // Repeats the existence check on the main thread because a template with this id
                // may have been created after the chat-thread check; the player is then put back
                // into waiting so they can choose another id.
                if (registry.get(normalized) != null) {
                    awaitingCreateId.add(playerId);
                    messages.send(player, "editor.already-exists", Map.of("id", normalized));
                    return;
                }

                ConvertorTemplate created = ConvertorTemplate.createDefault(normalized);
                if (!save(player, created)) {
                    return;
                }
                messages.send(player, "editor.created", Map.of("id", normalized));
                openEditor(player, normalized);
            });
            return;
        }

        // No pending amount means the message is normal chat and is left to go through.
        AmountInputState amountState = awaitingAmountInput.get(playerId);
        if (amountState == null) {
            return;
        }

        event.setCancelled(true);

        // Cancelling an amount clears the state and reopens the recipe editor from the ids saved
        // when the prompt started.
        if (normalized.equals("cancel")) {
            awaitingAmountInput.remove(playerId);
            Bukkit.getScheduler().runTask(plugin, () -> {
                Player player = Bukkit.getPlayer(playerId);
                if (player == null || !player.isOnline()) {
                    return;
                }
                messages.send(player, "editor.amount-cancelled");
                openRecipeEditor(player, amountState.templateId, amountState.recipeId);
            });
            return;
        }

        // Like an invalid id, a bad amount leaves the state in place so the player can type again.
        if (!AMOUNT_PATTERN.matcher(normalized).matches()) {
            Bukkit.getScheduler().runTask(plugin, () ->
                    messages.send(event.getPlayer(), "editor.amount-invalid"));
            return;
        }

        // Safe to parse because the pattern allows at most four digits (at most 9999).
        int amount = Integer.parseInt(normalized);
        // Example: "6400" is accepted; "0" and "6401" both pass the pattern but are rejected here.
        if (amount <= 0 || amount > 6400) {
            Bukkit.getScheduler().runTask(plugin, () ->
                    messages.send(event.getPlayer(), "editor.amount-invalid"));
            return;
        }

        // Cleared before scheduling so a second quick message is not applied as a second amount.
        awaitingAmountInput.remove(playerId);
        Bukkit.getScheduler().runTask(plugin, () -> {
            Player player = Bukkit.getPlayer(playerId);
            if (player == null || !player.isOnline()) {
                return;
            }

            // Template and recipe are looked up again by id on the main thread because either may
            // have been deleted while the player was typing.
            ConvertorTemplate template = registry.get(amountState.templateId);
            if (template == null) {
                messages.send(player, "editor.not-found", Map.of("id", amountState.templateId));
                openList(player);
                return;
            }
            ConvertorRecipe recipe = template.getRecipe(amountState.recipeId);
            if (recipe == null) {
                messages.send(player, "editor.recipe-not-found", Map.of("recipe", amountState.recipeId));
                openRecipeList(player, amountState.templateId);
                return;
            }

            if (amountState.type == AmountType.INPUT) {
                recipe.setInputAmount(amount);
                messages.send(player, "editor.input-amount-set", Map.of("amount", String.valueOf(amount), "recipe", recipe.getId()));
            } else {
                recipe.setOutputAmount(amount);
                messages.send(player, "editor.output-amount-set", Map.of("amount", String.valueOf(amount), "recipe", recipe.getId()));
            }

            if (!save(player, template)) {
                return;
            }
            openRecipeEditor(player, amountState.templateId, amountState.recipeId);
        });
    }

    /**
     * Drops any pending chat input so a player who rejoins does not have their first chat message
     * taken as an id or amount.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        awaitingCreateId.remove(id);
        awaitingAmountInput.remove(id);
    }

    /**
     * Fixed buttons are checked first; any other slot is looked up in the holder's slot map, and
     * empty or pane slots find no id and do nothing.
     */
    private void handleListClick(Player player, int slot, GuiHolder holder) {
        if (slot == SLOT_CREATE) {
            openCreateIdInput(player);
            return;
        }
        if (slot == SLOT_CLOSE) {
            player.closeInventory();
            return;
        }

        // The map only has entries for slots 0 to 44 filled by openList, so bottom-row panes
        // return null.
        String templateId = holder.slotToTemplateId.get(slot);
        if (templateId != null) {
            openEditor(player, templateId);
        }
    }

    /**
     * Handles the template settings screen; each action that changes the template saves and then
     * reopens the screen so the icons show the new values.
     */
    private void handleTemplateClick(Player player, InventoryClickEvent event, String templateId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        int slot = event.getSlot();
        // The cursor is what the player holds after picking an item up from their own inventory;
        // the click itself was already cancelled in onClick.
        ItemStack cursor = event.getCursor();

        if (slot == SLOT_DISPLAY_ITEM) {
            if (!isRealItem(cursor)) {
                messages.send(player, "editor.cursor-required");
                return;
            }
            // Changes the registry's template before saving; if save fails, the method returns
            // without reopening and the player keeps the current screen.
            template.setDisplayItem(cursor);
            if (!save(player, template)) {
                return;
            }
            messages.send(player, "editor.display-set", Map.of("id", template.getId()));
            openEditor(player, template.getId());
            return;
        }

        if (slot == SLOT_RECIPES) {
            openRecipeList(player, template.getId());
            return;
        }

        // Flips the default and reopens; no chat message is sent, the new dye colour and label
        // show the result.
        if (slot == SLOT_DEFAULT_ENABLED) {
            template.setDefaultEnabled(!template.isDefaultEnabled());
            if (!save(player, template)) {
                return;
            }
            openEditor(player, template.getId());
            return;
        }

        if (slot == SLOT_DELETE) {
            openConfirmDeleteTemplate(player, template.getId());
            return;
        }

        if (slot == SLOT_BACK) {
            // Leaving a screen by Back clears any pending chat amount so a later message is not
            // applied to a recipe the player is no longer editing.
            awaitingAmountInput.remove(player.getUniqueId());
            openList(player);
            return;
        }

        if (slot == SLOT_CLOSE) {
            player.closeInventory();
        }
    }

    /**
     * The template is checked before any button, so even Back or Close on a recipe list of a
     * deleted template returns to the list with a not-found message.
     */
    private void handleRecipeListClick(Player player, int slot, GuiHolder holder) {
        ConvertorTemplate template = registry.get(holder.templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", holder.templateId));
            openList(player);
            return;
        }

        if (slot == SLOT_CREATE) {
            // The new recipe takes its id from nextRecipeId, is added to the template and saved,
            // then its editor opens straight away.
            ConvertorRecipe recipe = ConvertorRecipe.createDefault(template.nextRecipeId());
            template.addRecipe(recipe);
            if (!save(player, template)) {
                return;
            }
            messages.send(player, "editor.recipe-created", Map.of("recipe", recipe.getId()));
            openRecipeEditor(player, template.getId(), recipe.getId());
            return;
        }

        if (slot == SLOT_BACK) {
            openEditor(player, template.getId());
            return;
        }

        if (slot == SLOT_CLOSE) {
            player.closeInventory();
            return;
        }

        // Recipe icons occupy slots 0 to 44 in the same order they were listed, and this map turns
        // the clicked slot back into the recipe id.
        String recipeId = holder.slotToRecipeId.get(slot);
        if (recipeId != null) {
            openRecipeEditor(player, template.getId(), recipeId);
        }
    }

    /**
     * Handles the recipe screen; item slots take the cursor item, amount slots start an input
     * prompt, and each saved change reopens the recipe editor.
     */
    private void handleRecipeClick(Player player, InventoryClickEvent event, String templateId, String recipeId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        ConvertorRecipe recipe = template.getRecipe(recipeId);
        if (recipe == null) {
            messages.send(player, "editor.recipe-not-found", Map.of("recipe", recipeId));
            openRecipeList(player, templateId);
            return;
        }

        int slot = event.getSlot();
        ItemStack cursor = event.getCursor();

        // Both item slots refuse an empty or air cursor with the cursor-required message and
        // change nothing.
        if (slot == SLOT_INPUT_ITEM) {
            if (!isRealItem(cursor)) {
                messages.send(player, "editor.cursor-required");
                return;
            }
            recipe.setInputItem(cursor);
            if (!save(player, template)) {
                return;
            }
            messages.send(player, "editor.input-set", Map.of("id", template.getId(), "recipe", recipe.getId()));
            openRecipeEditor(player, template.getId(), recipe.getId());
            return;
        }

        if (slot == SLOT_OUTPUT_ITEM) {
            if (!isRealItem(cursor)) {
                messages.send(player, "editor.cursor-required");
                return;
            }
            recipe.setOutputItem(cursor);
            if (!save(player, template)) {
                return;
            }
            messages.send(player, "editor.output-set", Map.of("id", template.getId(), "recipe", recipe.getId()));
            openRecipeEditor(player, template.getId(), recipe.getId());
            return;
        }

        if (slot == SLOT_INPUT_AMOUNT) {
            openAmountInput(player, template, recipe, AmountType.INPUT);
            return;
        }

        if (slot == SLOT_OUTPUT_AMOUNT) {
            openAmountInput(player, template, recipe, AmountType.OUTPUT);
            return;
        }

        if (slot == SLOT_DELETE) {
            // A template with one recipe cannot open the delete confirmation;
            // handleConfirmRecipeClick also handles a false result from removeRecipe with the same
            // message.
            if (template.getRecipes().size() <= 1) {
                messages.send(player, "editor.recipe-delete-last");
                return;
            }
            openConfirmDeleteRecipe(player, template.getId(), recipe.getId());
            return;
        }

        if (slot == SLOT_BACK) {
            // Same clearing as the template screen's Back, for a pending amount on this recipe.
            awaitingAmountInput.remove(player.getUniqueId());
            openRecipeList(player, template.getId());
            return;
        }

        if (slot == SLOT_CLOSE) {
            player.closeInventory();
        }
    }

    /**
     * Deletion goes through registry.delete; a false result is reported with the save-failed
     * message and the confirmation stays open.
     */
    private void handleConfirmTemplateClick(Player player, int slot, String templateId) {
        if (slot == SLOT_CONFIRM) {
            // The template is not looked up first, so the id from the holder is passed as it
            // stands.
            if (!registry.delete(templateId)) {
                messages.send(player, "editor.save-failed", Map.of("id", templateId));
                return;
            }
            messages.send(player, "editor.deleted", Map.of("id", templateId));
            openList(player);
            return;
        }

        if (slot == SLOT_CANCEL) {
            openEditor(player, templateId);
        }
    }

    /**
     * Confirm removes the recipe and saves; if removal is refused the player goes back to that
     * recipe's editor instead of the list.
     */
    private void handleConfirmRecipeClick(Player player, int slot, String templateId, String recipeId) {
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", templateId));
            openList(player);
            return;
        }

        if (slot == SLOT_CONFIRM) {
            // Removal happens before saving, and only a successful save leads to the deleted
            // message and the recipe list.
            if (!template.removeRecipe(recipeId)) {
                messages.send(player, "editor.recipe-delete-last");
                openRecipeEditor(player, template.getId(), recipeId);
                return;
            }
            if (!save(player, template)) {
                return;
            }
            messages.send(player, "editor.recipe-deleted", Map.of("recipe", recipeId));
            openRecipeList(player, template.getId());
            return;
        }

        if (slot == SLOT_CANCEL) {
            openRecipeEditor(player, template.getId(), recipeId);
        }
    }

    /**
     * Any pending amount is dropped first so the player waits on only one kind of input.
     */
    private void openCreateIdInput(Player player) {
        awaitingAmountInput.remove(player.getUniqueId());

        InputPrompt prompt = new InputPrompt(
                "convertor-id",
                "{theme}Create Convertor",
                "{muted}Enter the new convertor id.",
                "{white}Convertor ID",
                "",
                "3-32 chars: a-z, 0-9, _, -",
                messages.get("editor.enter-id"),
                32,
                Collections.emptyMap()
        );

        // Three callbacks are given: one taking the submitted text, one for cancelling (which
        // reopens the list), and one that switches to chat input through openCreateIdChatFallback.
        inputGuiService.openInput(
                player,
                prompt,
                input -> handleNativeCreateIdInput(player, input),
                () -> {
                    messages.send(player, "editor.create-cancelled");
                    openList(player);
                },
                () -> openCreateIdChatFallback(player)
        );
    }

    /**
     * Marks the player as waiting for an id and closes the inventory so the next chat message
     * reaches onChat.
     */
    private void openCreateIdChatFallback(Player player) {
        awaitingAmountInput.remove(player.getUniqueId());
        awaitingCreateId.add(player.getUniqueId());
        player.closeInventory();
        messages.send(player, "editor.enter-id");
    }

    /**
     * Applies the same rules as the chat path, but runs without scheduling and sends the player
     * back to the list on every rejection instead of waiting for another try.
     */
    private void handleNativeCreateIdInput(Player player, String raw) {
        // A null result becomes an empty string, which fails ID_PATTERN and is reported as an
        // invalid id.
        String normalized = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
        if (normalized.equals("cancel")) {
            messages.send(player, "editor.create-cancelled");
            openList(player);
            return;
        }

        if (!ID_PATTERN.matcher(normalized).matches()) {
            messages.send(player, "editor.invalid-id");
            openList(player);
            return;
        }

        if (registry.get(normalized) != null) {
            messages.send(player, "editor.already-exists", Map.of("id", normalized));
            openList(player);
            return;
        }

        ConvertorTemplate created = ConvertorTemplate.createDefault(normalized);
        if (!save(player, created)) {
            return;
        }
        messages.send(player, "editor.created", Map.of("id", normalized));
        openEditor(player, normalized);
    }

    /**
     * Builds a prompt for one side of the recipe, prefilled with the current amount, and keeps the
     * target ids in an AmountInputState shared by the submit, cancel and chat callbacks.
     */
    private void openAmountInput(Player player, ConvertorTemplate template, ConvertorRecipe recipe, AmountType type) {
        awaitingCreateId.remove(player.getUniqueId());
        AmountInputState state = new AmountInputState(template.getId(), recipe.getId(), type);
        // Example: for an INPUT prompt on a recipe with input amount 8, current is 8, the label is
        // "Input" and the field starts with "8".
        int current = type == AmountType.INPUT ? recipe.getInputAmount() : recipe.getOutputAmount();
        String typeLabel = type == AmountType.INPUT ? "Input" : "Output";
        Map<String, String> placeholders = Map.of(
                "id", template.getId(),
                "recipe", recipe.getId(),
                "current", String.valueOf(current),
                "type", typeLabel
        );

        // The 4 matches AMOUNT_PATTERN's four-digit limit, and the placeholders map fills {recipe}
        // and the other tokens in the prompt texts.
        InputPrompt prompt = new InputPrompt(
                "recipe-amount",
                "{theme}" + typeLabel + " Amount",
                "{muted}Enter the new " + typeLabel.toLowerCase(Locale.ROOT) + " amount for recipe {theme}{recipe}{muted}.",
                "{white}Amount",
                String.valueOf(current),
                "1-6400",
                messages.get(type == AmountType.INPUT ? "editor.enter-input-amount" : "editor.enter-output-amount", placeholders),
                4,
                placeholders
        );

        inputGuiService.openInput(
                player,
                prompt,
                input -> handleNativeAmountInput(player, state, input),
                () -> {
                    messages.send(player, "editor.amount-cancelled");
                    openRecipeEditor(player, state.templateId, state.recipeId);
                },
                () -> openAmountChatFallback(player, state, placeholders)
        );
    }

    /**
     * Stores the state before closing the inventory so the next chat message is applied to this
     * recipe by onChat.
     */
    private void openAmountChatFallback(Player player, AmountInputState state, Map<String, String> placeholders) {
        awaitingAmountInput.put(player.getUniqueId(), state);
        player.closeInventory();
        messages.send(
                player,
                state.type == AmountType.INPUT ? "editor.enter-input-amount" : "editor.enter-output-amount",
                placeholders
        );
    }

    /**
     * Same checks and order as the chat path in onChat, but every rejection reopens the recipe
     * editor instead of waiting for another message.
     */
    private void handleNativeAmountInput(Player player, AmountInputState state, String raw) {
        String normalized = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
        if (normalized.equals("cancel")) {
            messages.send(player, "editor.amount-cancelled");
            openRecipeEditor(player, state.templateId, state.recipeId);
            return;
        }
        if (!AMOUNT_PATTERN.matcher(normalized).matches()) {
            messages.send(player, "editor.amount-invalid");
            openRecipeEditor(player, state.templateId, state.recipeId);
            return;
        }

        // Parsing cannot overflow because the pattern above allows at most four digits.
        int amount = Integer.parseInt(normalized);
        if (amount <= 0 || amount > 6400) {
            messages.send(player, "editor.amount-invalid");
            openRecipeEditor(player, state.templateId, state.recipeId);
            return;
        }

        // Looked up again by id because the template or recipe may have changed while the prompt
        // was open.
        ConvertorTemplate template = registry.get(state.templateId);
        if (template == null) {
            messages.send(player, "editor.not-found", Map.of("id", state.templateId));
            openList(player);
            return;
        }

        ConvertorRecipe recipe = template.getRecipe(state.recipeId);
        if (recipe == null) {
            messages.send(player, "editor.recipe-not-found", Map.of("recipe", state.recipeId));
            openRecipeList(player, state.templateId);
            return;
        }

        if (state.type == AmountType.INPUT) {
            recipe.setInputAmount(amount);
            messages.send(player, "editor.input-amount-set", Map.of("amount", String.valueOf(amount), "recipe", recipe.getId()));
        } else {
            recipe.setOutputAmount(amount);
            messages.send(player, "editor.output-amount-set", Map.of("amount", String.valueOf(amount), "recipe", recipe.getId()));
        }

        if (!save(player, template)) {
            return;
        }
        openRecipeEditor(player, state.templateId, state.recipeId);
    }

    /**
     * Shared by every change path: it reports a failed registry save to the player and returns
     * false so the caller stops before sending its success message or reopening a screen.
     */
    private boolean save(Player player, ConvertorTemplate template) {
        if (registry.save(template)) {
            return true;
        }
        messages.send(player, "editor.save-failed", Map.of("id", template.getId()));
        return false;
    }

    /**
     * Starts from the convertor item made by itemFactory and replaces its name and lore with a
     * summary: recipe count, up to three recipe lines, default state and a click hint.
     */
    private ItemStack buildTemplateIcon(ConvertorTemplate template) {
        ItemStack icon = itemFactory.createConvertorItem(template, template.isDefaultEnabled());
        ItemMeta meta = icon.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(messages.format("{theme}" + template.getId(), Collections.emptyMap()));

            List<String> lore = new ArrayList<>();
            lore.add(messages.format("{white}Recipes: {theme}" + template.getRecipes().size(), Collections.emptyMap()));
            // Example: with 5 recipes, preview is 3, three recipe lines are added and then "- +2
            // more".
            int preview = Math.min(3, template.getRecipes().size());
            for (int i = 0; i < preview; i++) {
                ConvertorRecipe recipe = template.getRecipes().get(i);
                lore.add(messages.format("{muted}- " + formatRecipeLine(recipe), Collections.emptyMap()));
            }
            // With 3 or fewer recipes this line is skipped because every recipe was already
            // listed.
            if (template.getRecipes().size() > preview) {
                lore.add(messages.format("{muted}- +" + (template.getRecipes().size() - preview) + " more", Collections.emptyMap()));
            }
            lore.add(messages.format(
                    "{white}Default: " + (template.isDefaultEnabled() ? "{success}Enabled" : "{bad}Disabled"),
                    Collections.emptyMap()
            ));
            lore.add(messages.format("{white}Click to edit this convertor.", Collections.emptyMap()));
            meta.setLore(lore);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
            icon.setItemMeta(meta);
        }
        return icon;
    }

    /**
     * Uses the recipe's input item as the icon and replaces its name and lore with the input and
     * output amounts and material names.
     */
    private ItemStack buildRecipeIcon(ConvertorRecipe recipe) {
        ItemStack icon = recipe.getInputItem();
        ItemMeta meta = icon.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(messages.format("{theme}" + recipe.getId(), Collections.emptyMap()));
            meta.setLore(List.of(
                    messages.format("{white}Input: {theme}" + recipe.getInputAmount() + "x " + recipe.getInputItem().getType().name(), Collections.emptyMap()),
                    messages.format("{white}Output: {theme}" + recipe.getOutputAmount() + "x " + recipe.getOutputItem().getType().name(), Collections.emptyMap()),
                    messages.format("{white}Click to edit this recipe.", Collections.emptyMap())
            ));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
            icon.setItemMeta(meta);
        }
        return icon;
    }

    /**
     * Works on a clone of the item, keeps its own name if it has one, and adds the description and
     * a summary of the name and lore below any lore it already has.
     */
    private ItemStack previewItem(ItemStack base, String title, List<String> description) {
        ItemStack item = base.clone();
        // An air item has no look to show, so a chest minecart stands in for it.
        if (item.getType().isAir()) {
            item.setType(Material.CHEST_MINECART);
        }
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A configured name is kept so the preview shows the real item name; the title is used
            // only when there is none.
            if (!meta.hasDisplayName()) {
                meta.setDisplayName(messages.format(title, Collections.emptyMap()));
            }
            // A blank line separates the item's own lore from the editor text only when the item
            // already had lore.
            List<String> configured = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
            if (!configured.isEmpty()) {
                configured.add(messages.format("{white} ", Collections.emptyMap()));
            }
            for (String line : description) {
                configured.add(messages.format(line, Collections.emptyMap()));
            }
            // Both summaries read the meta before setLore below, so they describe the item's
            // original name and lore count.
            configured.add(messages.format("{white}Name: " + getDisplayNameText(meta), Collections.emptyMap()));
            configured.add(messages.format("{white}Lore lines: {theme}" + getLoreCount(meta), Collections.emptyMap()));
            // Up to three original lore lines are repeated with colours stripped, for example 2 of
            // 2 lines or 3 of 7.
            if (meta.hasLore()) {
                List<String> originalLore = meta.getLore();
                int preview = Math.min(3, originalLore.size());
                for (int i = 0; i < preview; i++) {
                    configured.add(messages.format("{muted}- " + cleanText(originalLore.get(i)), Collections.emptyMap()));
                }
            }
            meta.setLore(configured);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Paper button showing the current amount with hints for typing a new value or "cancel".
     */
    private ItemStack createAmountButton(String title, int current) {
        return createMenuItem(
                Material.PAPER,
                title,
                List.of(
                        "{white}Current value: {theme}" + current,
                        "{white}Click to type a new amount in chat.",
                        "{white}Type {theme}cancel {white}to abort."
                )
        );
    }

    /**
     * Builds a button whose title and every description line are passed through messages.format
     * with no placeholders, so colour tokens such as {theme} are handled there.
     */
    private ItemStack createMenuItem(Material material, String title, List<String> description) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(messages.format(title, Collections.emptyMap()));
            List<String> colored = new ArrayList<>();
            for (String line : description) {
                colored.add(messages.format(line, Collections.emptyMap()));
            }
            meta.setLore(colored);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Returns the editor holder when the inventory was created by this class, otherwise null,
     * which is how the event handlers ignore other inventories.
     */
    private static GuiHolder getHolder(Inventory inventory) {
        if (inventory == null) {
            return null;
        }
        InventoryHolder holder = inventory.getHolder();
        // Only inventories created with a GuiHolder match, so a null or other holder returns null.
        return holder instanceof GuiHolder guiHolder ? guiHolder : null;
    }

    /**
     * Null and any air type count as no item, so an empty cursor is refused by the set-item slots.
     */
    private static boolean isRealItem(ItemStack item) {
        return item != null && !item.getType().isAir();
    }

    /**
     * Border panes are placed first so the info book then replaces the pane in top-row slot 4.
     */
    private void decorateTemplateEditor(Inventory inventory, ConvertorTemplate template) {
        fillBorders(inventory, Material.GRAY_STAINED_GLASS_PANE);
        inventory.setItem(SLOT_INFO, createMenuItem(
                Material.BOOK,
                "{theme}Template: " + template.getId(),
                List.of(
                        "{white}Recipes: {theme}" + template.getRecipes().size(),
                        "{white}Convertor Item: {theme}" + template.getDisplayItem().getType().name(),
                        "{muted}Name: " + getDisplayNameText(template.getDisplayItem().getItemMeta()),
                        "{muted}Lore lines: " + getLoreCount(template.getDisplayItem().getItemMeta())
                )
        ));
    }

    /**
     * Borders come first; the two coloured panes and the info book then replace border or empty
     * slots, with input shown on the left side and output on the right.
     */
    private void decorateRecipeEditor(Inventory inventory, ConvertorTemplate template, ConvertorRecipe recipe) {
        fillBorders(inventory, Material.GRAY_STAINED_GLASS_PANE);
        inventory.setItem(SLOT_DECOR_LEFT, createMenuItem(Material.LIME_STAINED_GLASS_PANE, "{theme}Input", List.of("{white}Set input item and amount.")));
        inventory.setItem(SLOT_DECOR_RIGHT, createMenuItem(Material.RED_STAINED_GLASS_PANE, "{theme}Output", List.of("{white}Set output item and amount.")));
        ItemStack input = recipe.getInputItem();
        ItemStack output = recipe.getOutputItem();
        inventory.setItem(SLOT_INFO, createMenuItem(
                Material.BOOK,
                "{theme}Recipe: " + recipe.getId(),
                List.of(
                        "{white}Convertor: {theme}" + template.getId(),
                        "{white}Input: {theme}" + input.getType().name() + " x" + recipe.getInputAmount(),
                        "{muted}Name: " + getDisplayNameText(input.getItemMeta()),
                        "{muted}Lore lines: " + getLoreCount(input.getItemMeta()),
                        "{white}Output: {theme}" + output.getType().name() + " x" + recipe.getOutputAmount(),
                        "{muted}Name: " + getDisplayNameText(output.getItemMeta()),
                        "{muted}Lore lines: " + getLoreCount(output.getItemMeta())
                )
        ));
    }

    /**
     * Only empty slots are filled, so items already placed in slots 45 to 53 are kept.
     */
    private static void fillBottomRow(Inventory inventory, Material material) {
        for (int slot = 45; slot <= 53; slot++) {
            if (inventory.getItem(slot) == null) {
                inventory.setItem(slot, simplePane(material));
            }
        }
    }

    /**
     * Covers the top row (0 to 8), left column (9, 18, 27, 36, 45) and right column (17, 26, 35,
     * 44, 53), then fills any still-empty bottom-row slot.
     */
    private static void fillBorders(Inventory inventory, Material material) {
        for (int slot = 0; slot <= 8; slot++) {
            inventory.setItem(slot, simplePane(material));
        }
        // Rows 1 to 5 cover the rest of a 6-row, 54-slot screen.
        for (int row = 1; row < 6; row++) {
            inventory.setItem(row * 9, simplePane(material));
            inventory.setItem(row * 9 + 8, simplePane(material));
        }
        fillBottomRow(inventory, material);
    }

    /**
     * Unlike fillBorders, this overwrites every slot, so buttons must be set after calling it.
     */
    private static void fillAll(Inventory inventory, Material material) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, simplePane(material));
        }
    }

    /**
     * A pane with a single-space name, used wherever a slot should show nothing.
     */
    private static ItemStack simplePane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) {
            // A space is set so the pane shows a blank name when hovered.
            meta.setDisplayName(" ");
            pane.setItemMeta(meta);
        }
        return pane;
    }

    /**
     * Example: 2 input of IRON_INGOT and 1 output of GOLD_INGOT gives "2x IRON_INGOT -> 1x
     * GOLD_INGOT".
     */
    private static String formatRecipeLine(ConvertorRecipe recipe) {
        return recipe.getInputAmount() + "x " + recipe.getInputItem().getType().name()
                + " -> " + recipe.getOutputAmount() + "x " + recipe.getOutputItem().getType().name();
    }

    /**
     * Returns a text with a colour token in front for use inside formatted lore; items with no
     * name give "{muted}none".
     */
    private static String getDisplayNameText(ItemMeta meta) {
        return meta != null && meta.hasDisplayName() ? "{theme}" + cleanText(meta.getDisplayName()) : "{muted}none";
    }

    private static int getLoreCount(ItemMeta meta) {
        return meta == null || !meta.hasLore() ? 0 : meta.getLore().size();
    }

    /**
     * Blank or null text reads "none"; other text has its colour codes stripped so it shows in the
     * lore's own colour.
     */
    private static String cleanText(String value) {
        if (value == null || value.isBlank()) {
            return "none";
        }
        return ChatColor.stripColor(value);
    }

    /**
     * Screen kinds stored in GuiHolder; onClick switches on it to choose the handler.
     */
    private enum SessionType {
        LIST,
        TEMPLATE,
        RECIPE_LIST,
        RECIPE,
        CONFIRM_DELETE_TEMPLATE,
        CONFIRM_DELETE_RECIPE
    }

    /**
     * Which side of a recipe an amount prompt changes.
     */
    private enum AmountType {
        INPUT,
        OUTPUT
    }

    /**
     * Marks an inventory as an editor screen and carries what the click handlers need: the screen
     * type, the template and recipe ids, and the slot-to-id maps for the two list screens.
     */
    private static final class GuiHolder implements InventoryHolder {
        private final SessionType type;
        private final String templateId;
        private final String recipeId;
        private final Map<Integer, String> slotToTemplateId;
        private final Map<Integer, String> slotToRecipeId;

        /**
         * Created only through the static factories below, which pass empty maps for screens that
         * are not lists.
         */
        private GuiHolder(SessionType type, String templateId, String recipeId, Map<Integer, String> slotToTemplateId, Map<Integer, String> slotToRecipeId) {
            this.type = type;
            this.templateId = templateId;
            this.recipeId = recipeId;
            this.slotToTemplateId = slotToTemplateId;
            this.slotToRecipeId = slotToRecipeId;
        }

        /**
         * The given map is kept, not copied, so openList can fill it after the inventory is
         * created.
         */
        private static GuiHolder list(Map<Integer, String> slotToTemplateId) {
            return new GuiHolder(SessionType.LIST, null, null, slotToTemplateId, Collections.emptyMap());
        }

        private static GuiHolder template(String templateId) {
            return new GuiHolder(SessionType.TEMPLATE, templateId, null, Collections.emptyMap(), Collections.emptyMap());
        }

        private static GuiHolder recipeList(String templateId, Map<Integer, String> slotToRecipeId) {
            return new GuiHolder(SessionType.RECIPE_LIST, templateId, null, Collections.emptyMap(), slotToRecipeId);
        }

        private static GuiHolder recipe(String templateId, String recipeId) {
            return new GuiHolder(SessionType.RECIPE, templateId, recipeId, Collections.emptyMap(), Collections.emptyMap());
        }

        private static GuiHolder confirmTemplate(String templateId) {
            return new GuiHolder(SessionType.CONFIRM_DELETE_TEMPLATE, templateId, null, Collections.emptyMap(), Collections.emptyMap());
        }

        private static GuiHolder confirmRecipe(String templateId, String recipeId) {
            return new GuiHolder(SessionType.CONFIRM_DELETE_RECIPE, templateId, recipeId, Collections.emptyMap(), Collections.emptyMap());
        }

        // Only used as a marker to recognise editor inventories.
        @Override
        public Inventory getInventory() {
            return null;
        }
    }

    /**
     * Holds ids rather than objects so the template and recipe are looked up again when the amount
     * is applied.
     */
    private record AmountInputState(String templateId, String recipeId, AmountType type) {
    }
}
