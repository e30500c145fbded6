/*
 * Shows the licensing dialogs and builds the license status lines for an IntelliJ-based plugin,
 * implementing DialogHandler on top of a Token that supplies the links to open. Each bundle key,
 * and the separator placed before a licensee name, comes from decryptString, which reads a table
 * the static initializer fills and caches each decoded entry by slot. Every dialog method except
 * showOptionDialog runs its Messages call through EdtInvocationManager and blocks until the user
 * answers, then uses the chosen option index to decide whether to open a link and what to return.
 * collectMessageLines reads ItemInfo and, for a LicenseInfo, queries its LicenseLoader, calling
 * methods that ReflectionHelper resolves from long keys; any failure leaves it unchecked through
 * sneakyThrow.
 */
package com.Y.M.I.notify;

import com.licensing.base.model.ItemInfo;
import com.licensing.plugin.core.DialogHandler;
import com.licensing.plugin.core.Item;
import com.licensing.plugin.core.MessageBundle;
import com.licensing.plugin.core.model.DateQuery;
import com.licensing.plugin.core.model.Failure;
import com.lorrabex.info.LicenseInfo;
import com.licensing.plugin.core.model.LicenseLoader;
import com.licensing.plugin.core.model.ReflectionHelper;
import com.lorrabex.info.RequestArgs;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.nls.NlsMessages;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * One instance is bound to a single Token. The static tables are shared by all instances and are
 * filled once, when the class initializes, before any constructor runs.
 */
public class ErrorDialogs implements DialogHandler {

    /**
     * Link source for every browse action and the object getSettings hands back; it is protected,
     * so subclasses may read or replace it.
     */
    protected Token settings;

    /**
     * Encoded entries from the static initializer, one per chunk, in the order the chunks appear;
     * decryptString reads a slot only the first time that slot is asked for.
     */
    private static final String[] strings;

    /**
     * Decoded, interned results, indexed the same way as strings; a null slot means not decoded
     * yet. The check and the store in decryptString take no lock, so two threads may both decode
     * one slot, and each then stores an equal interned string.
     */
    private static final String[] decodedCache;

    // fills the encoded string table from the packed blobs
    static {
        // Room for 34 chunks across both blobs; count advances once per decoded chunk.
        String[] decoded = new String[34];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Length of the first chunk of the current blob. Each later chunk is preceded by one char
        // in the blob that holds its length.
        char chunkLength = '<';
        // Starts at -1 because the loop increments it before each read. On the first pass that
        // gives 0; on later passes it steps over the length char that the previous pass left
        // offset on.
        int offset = -1;
        // Per-blob key that is combined with the position mask below; the second blob uses a
        // different value, set when the loop switches to it.
        int xorKey = 81;
        boolean secondBlob = false;
        while (true) {
            offset++;
            // Copies exactly one chunk so the XOR pass can change the chars in place.
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven positions, so position 9 uses the same mask as
                // position 2. Combined with xorKey, it gives the value each char is XORed with.
                switch (pos % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning lets equal strings share one instance. Slots fill in chunk order, with all
            // of the first blob's chunks before any of the second's.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk. If data remains, the char there is the next chunk's length,
            // and continue lets the increment at the top of the loop step over it.
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            // Reached once per blob, when its data runs out. The second time ends the loop; the
            // first time switches the state to the second blob.
            if (secondBlob) {
                break;
            }
            // Resets every cursor variable for the second blob, with its own first chunk length
            // and key, and marks that the next time the data runs out the loop ends.
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u001c';
            offset = -1;
            xorKey = 113;
            secondBlob = true;
        }
        // Both fields are assigned only here, so they are fully built before any instance method
        // can reach decryptString.
        strings = decoded;
        // Same size as strings and all null at first, so each slot is decoded lazily on first use.
        decodedCache = new String[34];
    }

    /**
     * Stores the reference as given, with no null check, so a null Token fails only when a link is
     * requested or the getSettings result is used.
     */
    public ErrorDialogs(Token settings) {
        this.settings = settings;
    }

    /**
     * Shows one error message with its title. invokeAndWaitIfNeeded runs the dialog directly when
     * already on the event thread; otherwise it schedules the dialog there and blocks until it
     * closes.
     */
    @Override
    public void showErrorDialog(Item product) {
        EdtInvocationManager.invokeAndWaitIfNeeded((Runnable) () -> {
            // The int cast keeps the low 32 bits of this constant, and the decryptString calls
            // below mix those bits with their first argument to pick a table slot. A cast such as
            // (char) -3449 wraps to 62087, so each argument is a plain int constant fixed at
            // compile time.
            long key = 86179120588302L;
            // The parent is Swing's shared root frame rather than a project window.
            Messages.showMessageDialog(JOptionPane.getRootFrame(),
                    MessageBundle.message(decryptString(601742370 + (char) -3449, 601742370 + (char) -15972, (int) key)),
                    MessageBundle.message(decryptString(601742370 + (char) -3450, -601742370 + -(char) -14774, (int) key)),
                    Messages.getErrorIcon());
        });
    }

    /**
     * Like showErrorDialog, but the message key takes the failure text as a bundle parameter.
     */
    @Override
    public void showErrorDialogWithCause(Item product, Failure exception) {
        EdtInvocationManager.invokeAndWaitIfNeeded((Runnable) () -> {
            long key = 92660588796248L;
            // Uses the cause's message when there is a cause and the Failure's own message
            // otherwise. Either may be null, and a null is passed to the bundle as it is.
            String errorMessage = exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage();
            Messages.showMessageDialog(JOptionPane.getRootFrame(),
                    MessageBundle.message(decryptString(964281990 + (char) -5317, 964413060 - (char) -10187, (int) key), errorMessage),
                    MessageBundle.message(decryptString(964281990 + (char) -5318, -964281990 + -(char) -7548, (int) key)),
                    Messages.getErrorIcon());
        });
    }

    /**
     * Returns the license status as lines. For a plain ItemInfo, the lines come from one combined
     * string; for a LicenseInfo, they come from separate entries gathered in order: a loader flag
     * line, an expiration line, then the licensee.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<String> collectMessageLines(Item product, ItemInfo info) {
        try {
            // This key goes whole to ReflectionHelper.findMethod and, cast to int, to
            // decryptString throughout this method.
            long key = 75676597332737L;
            // Filled only on the LicenseInfo path; the other path never touches it.
            List<String> messageLines = new ArrayList<>();
            // A value that is not a LicenseInfo has no loader, so its text is built from ItemInfo
            // getters alone and returned from inside this branch. A null info also lands here and
            // fails on its first getter.
            if (!(info instanceof LicenseInfo)) {
                // Collects at most a date part and a licensee part into one string.
                StringBuilder notificationMessage = new StringBuilder();
                Date expirationDate = info.getExpirationDate();
                // A dated item shows its date in one of three ways: wrapped in an expired message,
                // wrapped in a grace-period message, or bare. Expired is checked first, so an item
                // that reports both states gets the expired wording.
                if (expirationDate != null) {
                    // formatDate uses a fixed English long format, whatever the IDE locale is.
                    String expirationDateText = MessageBundle.message(
                            decryptString(-726389940 - 26567, 726389940 + 25417, (int) key), formatDate(expirationDate));
                    if (info.isExpired()) {
                        notificationMessage.append(MessageBundle.message(
                                decryptString(-726389940 - 26570, -726389940 - 27476, (int) key), expirationDateText));
                    } else if (info.isGracePeriod()) {
                        notificationMessage.append(MessageBundle.message(
                                decryptString(-726389940 - 26569, -726389940 - 21416, (int) key), expirationDateText));
                    } else {
                        notificationMessage.append(expirationDateText);
                    }
                } else if (info.isPerpetual()) {
                    // Only undated items can be reported as perpetual. An undated item that is not
                    // perpetual leaves the text empty at this point.
                    notificationMessage.append(MessageBundle.message(
                            decryptString(-726389940 - 26572, 726389940 + 13826, (int) key)));
                }

                // Read after the date part, so the licensee always comes last.
                String licenseeName = info.getLicensedTo();
                // A null or empty licensee adds nothing, so the whole text may stay empty.
                if (licenseeName != null && licenseeName.length() > 0) {
                    // Captured before the name is appended, so the separator goes in only when a
                    // date or perpetual message precedes the name; a name on its own gets no
                    // separator.
                    boolean messageIsNotBlank = notificationMessage.length() > 0;
                    if (messageIsNotBlank) {
                        // The separator is decoded directly rather than looked up in
                        // MessageBundle.
                        notificationMessage.append(decryptString(-726389940 - 26571, 726389940 + 21558, (int) key));
                    }
                    notificationMessage.append(licenseeName);
                    if (messageIsNotBlank && !licenseeName.endsWith("")) {
                        notificationMessage.append("");
                    }
                }

                // the target method is resolved at runtime from its key
                Object[] splitArgs = ReflectionHelper.packArgs(notificationMessage.toString());
                // findMethod resolves a Method from two long values. It is invoked with a null
                // receiver, so only a static method works here, and the cast to List<String>
                // checks only that the result is a List; its elements are not checked until they
                // are read.
                Method splitMethod = ReflectionHelper.findMethod(-6100841104354829400L, key);
                try {
                    return (List<String>) splitMethod.invoke(null, splitArgs);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so callers see the invoked method's own
                    // exception; the outer catch then rethrows it unchanged.
                    throw e.getTargetException();
                }
            }

            // This cast cannot fail, because the branch above returns for every other type.
            LicenseInfo licenseInfo = (LicenseInfo) info;
            // The loader answers both queries below; a null loader fails on the first load call.
            LicenseLoader licenseLoader = licenseInfo.getLoader();

            // Boolean.TRUE.equals treats null or any non-Boolean answer as false, so only an
            // explicit true adds the flag line, which is then the first entry in the list.
            if (Boolean.TRUE.equals(licenseLoader.load(new RequestArgs(licenseInfo.getLicenseId(), licenseInfo.getLicenseKey())))) {
                Object[] flagArgs = ReflectionHelper.packArgs(MessageBundle.message(
                        decryptString(-726389940 - 26566, 726389940 + (char) -30818, (int) key)));
                // Same key pair as the later add lookups, and the receiver is messageLines, so the
                // resolved method acts on this list. Its Boolean result is unboxed and discarded;
                // a null result would throw NullPointerException here.
                Method addMethod = ReflectionHelper.findMethod(-6111415375592914466L, key);
                try {
                    ((Boolean) addMethod.invoke(messageLines, flagArgs)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // show expiration date
            Date expirationActual = info.getExpirationDate();
            // The cast fails with ClassCastException for an answer that is not a Date; a null
            // answer is allowed and skips the expiration line.
            Date expirationApprox = (Date) licenseLoader.load(new DateQuery(licenseInfo.getLicenseId()));
            // Both dates are needed even though only one is shown, because the approximate date
            // decides which one appears.
            if (expirationActual != null && expirationApprox != null) {
                // The current time is taken once and used as the receiver of the comparison.
                Date now = new Date();
                // The approximate date is the single argument. A true result selects the actual
                // date with its message; false selects the approximate date with the other
                // message.
                Object[] compareArgs = ReflectionHelper.packArgs(expirationApprox);
                Method compareMethod = ReflectionHelper.findMethod(-6104958969277987617L, key);
                boolean isPast;
                try {
                    // Unboxing a null result would throw NullPointerException, which the outer
                    // catch rethrows.
                    isPast = (Boolean) compareMethod.invoke(now, compareArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Dates on this path go through NlsMessages.formatDateLong rather than the
                // English-only formatDate used for a plain ItemInfo.
                String expiration = isPast ?
                        MessageBundle.message(decryptString(-726389940 - 26565, 726389940 + 20755, (int) key),
                                NlsMessages.formatDateLong(expirationActual)) :
                        MessageBundle.message(decryptString(-726389940 - 26568, -726389940 - 28569, (int) key),
                                NlsMessages.formatDateLong(expirationApprox));
                Object[] expirationArgs = ReflectionHelper.packArgs(expiration);
                Method addMethod = ReflectionHelper.findMethod(-6111415375592914466L, key);
                try {
                    addMethod.invoke(messageLines, expirationArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // show licensed to
            String licensedTo = info.getLicensedTo();
            // StringUtil.isEmpty is true for both null and an empty string, so either skips the
            // licensee line.
            if (!StringUtil.isEmpty(licensedTo)) {
                String message = licensedTo.endsWith("") ? licensedTo : (licensedTo + "");
                Object[] messageArgs = ReflectionHelper.packArgs(message);
                Method addMethod = ReflectionHelper.findMethod(-6111415375592914466L, key);
                try {
                    addMethod.invoke(messageLines, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }

            // The finished list is the single argument to a static method resolved from its key,
            // and that method's result is returned, not messageLines itself. With no flag, no
            // usable dates and no licensee, the list passed is empty.
            Object[] linesArgs = ReflectionHelper.packArgs(messageLines);
            Method linesMethod = ReflectionHelper.findMethod(-6108556920075543639L, key);
            try {
                return (List<String>) linesMethod.invoke(null, linesArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // Every Throwable from the getters, the loader, reflection or the invoked methods
            // leaves with its type unchanged. sneakyThrow lets checked ones out without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shows a two-option dialog whose title and text are chosen from the two flags and the product
     * name. Option 1 opens the primary link after the dialog closes. The method returns true only
     * for option 0, so option 1 or any other result, such as a dismissed dialog, returns false.
     */
    @Override
    public boolean askToBrowse(Item product, boolean isReleaseEnvironment, boolean canClose) {
        // Ref carries the choice out of the lambda, which cannot assign a local variable. It is
        // read only after invokeAndWaitIfNeeded returns, when the dialog has already closed.
        Ref<Integer> result = new Ref<>();
        EdtInvocationManager.invokeAndWaitIfNeeded((Runnable) () -> {
            long key = 89041357070045L;
            // Release environments use the product's name; otherwise the running IDE's name is
            // used.
            String productName = getProductName(product, isReleaseEnvironment);
            // Four title keys: isReleaseEnvironment picks one of two pairs and canClose picks
            // within the pair. For example, isReleaseEnvironment false and canClose true takes the
            // third key.
            String title = MessageBundle.message(isReleaseEnvironment
                    ? (canClose
                            ? decryptString(-1904971380 - -(char) -15172, -1904971380 - -(char) -15138, (int) key)
                            : decryptString(-1904971380 - -(char) -15171, 1904971380 - (char) -5150, (int) key))
                    : (canClose
                            ? decryptString(-1904971380 - -(char) -15166, -1904971380 - -(char) -26450, (int) key)
                            : decryptString(-1904971380 - -(char) -15165, 1904971380 - (char) -12223, (int) key)),
                    productName);
            // The text depends only on canClose, not on the environment.
            String text = MessageBundle.message(canClose
                    ? decryptString(-1904971380 - -(char) -15179, 1904971380 - (char) -445, (int) key)
                    : decryptString(-1904971380 - -(char) -15174, -1904971380 - -(char) -11666, (int) key),
                    productName);

            // Order matters: index 0 is the positive answer and index 1 is the browse action.
            String[] options = {
                    MessageBundle.message(decryptString(-1904971380 - -(char) -15173, -1904971380 - -(char) -12452, (int) key)),
                    MessageBundle.message(decryptString(-1904971380 - -(char) -15177, 1904971380 - (char) -21650, (int) key))
            };
            // Option 0, the first label, is the default button; showDialog returns the index of
            // the label that was clicked.
            result.set(Messages.showDialog(JOptionPane.getRootFrame(), text, title, options, 0, Messages.getErrorIcon()));
        });

        // The Ref is set by now, because invokeAndWaitIfNeeded returns only after the task that
        // shows the dialog has run.
        boolean browseLinkClicked = (result.get() == 1);
        if (browseLinkClicked) {
            // Release environments use the product-specific link keyed by product code; otherwise
            // the general link is used.
            String link = isReleaseEnvironment ? settings.getPrimaryLink(product.getCode()) : settings.getPrimaryLink();
            // Opened on the calling thread, after the dialog has closed.
            BrowserUtil.browse(link);
        }
        return result.get() == 0;
    }

    /**
     * Three-option variant: option 0 returns true, option 1 opens the secondary link and returns
     * false, and any other result returns false. Unlike askToBrowse, the link is opened inside the
     * event-thread task, before this method returns.
     */
    @Override
    public boolean confirmWithChoices(Item product, boolean isReleaseEnvironment, boolean showNagMessage) {
        Ref<Integer> result = new Ref<>();
        EdtInvocationManager.invokeAndWaitIfNeeded((Runnable) () -> {
            long key = 116979443229288L;
            String productName = getProductName(product, isReleaseEnvironment);
            // Same four-way title choice as askToBrowse, driven by showNagMessage instead of
            // canClose.
            String title = MessageBundle.message(isReleaseEnvironment
                    ? (showNagMessage
                            ? decryptString(1713871320 + (char) -3803, 1713871320 + (char) -3833, (int) key)
                            : decryptString(1713871320 + (char) -3804, -1714002390 - -(char) -18435, (int) key))
                    : (showNagMessage
                            ? decryptString(1713871320 + (char) -3805, 1714002390 - (char) -7353, (int) key)
                            : decryptString(1713871320 + (char) -3806, -1714002390 - -(char) -25508, (int) key)),
                    productName);
            // The text follows showNagMessage only.
            String text = MessageBundle.message(showNagMessage
                    ? decryptString(1713871320 + (char) -3807, -1714002390 - -(char) -4098, (int) key)
                    : decryptString(1713871320 + (char) -3808, -1713871320 + -(char) -4275, (int) key),
                    productName);

            // Three labels; their position is the index that showDialog returns.
            String[] options = {
                    MessageBundle.message(decryptString(1713871320 + (char) -3809, -1713871320 + -(char) -5798, (int) key)),
                    MessageBundle.message(decryptString(1713871320 + (char) -3810, -1714002390 - -(char) -1655, (int) key)),
                    MessageBundle.message(decryptString(1713871320 + (char) -3811, -1714002390 - -(char) -7894, (int) key))
            };
            result.set(Messages.showDialog(JOptionPane.getRootFrame(), text, title, options, 0, Messages.getErrorIcon()));

            // Reads the Ref just set in the same task, so the browser is opened on the event
            // thread.
            if (result.get() == 1) {
                String link = isReleaseEnvironment ? settings.getSecondaryLink(product.getCode()) : settings.getSecondaryLink();
                BrowserUtil.browse(link);
            }
        });
        // Option 1 returns false as well, since only 0 counts as confirmation.
        return result.get() == 0;
    }

    /**
     * Shows a two-option dialog without EdtInvocationManager, so it runs on the caller's thread,
     * and it returns nothing. Here option 0, the default, opens the primary link, the reverse of
     * askToBrowse, where option 1 does.
     */
    @Override
    public void showOptionDialog(Item product, boolean isReleaseEnvironment, boolean showNagMessage) {
        long key = 123902615477349L;
        String productName = getProductName(product, isReleaseEnvironment);
        // Title and text each pick one of four keys from both flags, so here the text, unlike in
        // the other dialogs, also varies with the environment.
        String title = MessageBundle.message(isReleaseEnvironment
                ? (showNagMessage
                        ? decryptString(1398910110 + 2124, -1398910110 - 16526, (int) key)
                        : decryptString(1398910110 + 2125, 1398910110 + 814, (int) key))
                : (showNagMessage
                        ? decryptString(1398910110 + 2122, 1398910110 + 11516, (int) key)
                        : decryptString(1398910110 + 2123, -1398910110 - 7224, (int) key)),
                productName);
        String text = MessageBundle.message(isReleaseEnvironment
                ? (showNagMessage
                        ? decryptString(1398910110 + 2128, 1398910110 + 7314, (int) key)
                        : decryptString(1398910110 + 2129, 1398910110 + 8520, (int) key))
                : (showNagMessage
                        ? decryptString(1398910110 + 2126, 1398910110 - 4640, (int) key)
                        : decryptString(1398910110 + 2127, 1398910110 - 7597, (int) key)),
                productName);

        int result = Messages.showDialog(JOptionPane.getRootFrame(), text, title,
                new String[]{MessageBundle.message(decryptString(1398910110 + 2132, 1398910110 + 5038, (int) key)),
                        MessageBundle.message(decryptString(1398910110 + 2133, 1398910110 - 10438, (int) key))},
                0, Messages.getErrorIcon());
        // Any other choice, including a dismissed dialog, does nothing.
        if (result == 0) {
            String link = isReleaseEnvironment ? settings.getPrimaryLink(product.getCode()) : settings.getPrimaryLink();
            BrowserUtil.browse(link);
        }
    }

    /**
     * English long date style whatever the IDE locale; used only for the expiration text of a
     * plain ItemInfo.
     */
    private static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(date);
    }

    /**
     * Returns the primary link, not a message: the product-specific link in release environments
     * and the general one otherwise.
     */
    @Override
    public String getErrorMessage(Item product, boolean isReleaseEnvironment) {
        return isReleaseEnvironment ? settings.getPrimaryLink(product.getCode()) : settings.getPrimaryLink();
    }

    /**
     * Returns the reference held in settings, the same object this handler uses for its links.
     */
    @Override
    public Token getSettings() {
        return settings;
    }

    /**
     * Release environments take the product's own name; otherwise the IDE's full product name is
     * used. Either way, a null falls back to product.getName(), which may itself be null.
     */
    private static String getProductName(Item product, boolean isReleaseEnvironment) {
        String productName = isReleaseEnvironment ? product.getName() : ApplicationNamesInfo.getInstance().getFullProductName();
        if (productName == null) {
            productName = product.getName();
        }
        return productName;
    }

    /**
     * Maps a call site's pair of ints to a decoded string: the first argument and key select the
     * slot, and the second argument and key seed two running XOR keys. Results are cached per
     * slot, so after the first call for a slot, later calls return the cached string whatever
     * second argument they pass.
     */
    private static String decryptString(int i, int length, int key) {
        // Only the low 16 bits of the XOR pick the slot.
        int index = (i ^ key ^ 0x6887) & 0xffff;
        // Decodes once per slot; every later call returns the cached value.
        if (decodedCache[index] == null) {
            char[] chars = strings[index].toCharArray();
            // Default seed, kept only when the first char's low byte is 255, the one value with no
            // case below.
            int length2 = 39;
            // The seed is looked up from the low byte of the encoded first char, read before any
            // char is changed.
            switch (chars[0] & 0xff) {
                case 0:
                    length2 = 227;
                    break;
                case 1:
                    length2 = 218;
                    break;
                case 2:
                    length2 = 229;
                    break;
                case 3:
                    length2 = 231;
                    break;
                case 4:
                    length2 = 145;
                    break;
                case 5:
                    length2 = 101;
                    break;
                case 6:
                    length2 = 141;
                    break;
                case 7:
                    length2 = 49;
                    break;
                case 8:
                    length2 = 41;
                    break;
                case 9:
                    length2 = 169;
                    break;
                case 10:
                    length2 = 78;
                    break;
                case 11:
                    length2 = 250;
                    break;
                case 12:
                    length2 = 204;
                    break;
                case 13:
                    length2 = 220;
                    break;
                case 14:
                    length2 = 120;
                    break;
                case 15:
                    length2 = 246;
                    break;
                case 16:
                    length2 = 158;
                    break;
                case 17:
                    length2 = 232;
                    break;
                case 18:
                    length2 = 248;
                    break;
                case 19:
                    length2 = 137;
                    break;
                case 20:
                    length2 = 249;
                    break;
                case 21:
                    length2 = 21;
                    break;
                case 22:
                    length2 = 86;
                    break;
                case 23:
                    length2 = 199;
                    break;
                case 24:
                    length2 = 67;
                    break;
                case 25:
                    length2 = 201;
                    break;
                case 26:
                    length2 = 191;
                    break;
                case 27:
                    length2 = 76;
                    break;
                case 28:
                    length2 = 171;
                    break;
                case 29:
                    length2 = 183;
                    break;
                case 30:
                    length2 = 68;
                    break;
                case 31:
                    length2 = 89;
                    break;
                case 32:
                    length2 = 99;
                    break;
                case 33:
                    length2 = 170;
                    break;
                case 34:
                    length2 = 3;
                    break;
                case 35:
                    length2 = 44;
                    break;
                case 36:
                    length2 = 92;
                    break;
                case 37:
                    length2 = 115;
                    break;
                case 38:
                    length2 = 107;
                    break;
                case 39:
                    length2 = 59;
                    break;
                case 40:
                    length2 = 94;
                    break;
                case 41:
                    length2 = 62;
                    break;
                case 42:
                    length2 = 225;
                    break;
                case 43:
                    length2 = 56;
                    break;
                case 44:
                    length2 = 206;
                    break;
                case 45:
                    length2 = 216;
                    break;
                case 46:
                    length2 = 87;
                    break;
                case 47:
                    length2 = 117;
                    break;
                case 48:
                    length2 = 182;
                    break;
                case 49:
                    length2 = 224;
                    break;
                case 50:
                    length2 = 181;
                    break;
                case 51:
                    length2 = 209;
                    break;
                case 52:
                    length2 = 45;
                    break;
                case 53:
                    length2 = 112;
                    break;
                case 54:
                    length2 = 38;
                    break;
                case 55:
                    length2 = 136;
                    break;
                case 56:
                    length2 = 80;
                    break;
                case 57:
                    length2 = 239;
                    break;
                case 58:
                    length2 = 161;
                    break;
                case 59:
                    length2 = 252;
                    break;
                case 60:
                    length2 = 188;
                    break;
                case 61:
                    length2 = 153;
                    break;
                case 62:
                    length2 = 100;
                    break;
                case 63:
                    length2 = 154;
                    break;
                case 64:
                    length2 = 142;
                    break;
                case 65:
                    length2 = 223;
                    break;
                case 66:
                    length2 = 97;
                    break;
                case 67:
                    length2 = 175;
                    break;
                case 68:
                    length2 = 243;
                    break;
                case 69:
                    length2 = 127;
                    break;
                case 70:
                    length2 = 53;
                    break;
                case 71:
                    length2 = 85;
                    break;
                case 72:
                    length2 = 251;
                    break;
                case 73:
                    length2 = 210;
                    break;
                case 74:
                    length2 = 8;
                    break;
                case 75:
                    length2 = 23;
                    break;
                case 76:
                    length2 = 147;
                    break;
                case 77:
                    length2 = 155;
                    break;
                case 78:
                    length2 = 116;
                    break;
                case 79:
                    length2 = 60;
                    break;
                case 80:
                    length2 = 219;
                    break;
                case 81:
                    length2 = 194;
                    break;
                case 82:
                    length2 = 242;
                    break;
                case 83:
                    length2 = 184;
                    break;
                case 84:
                    length2 = 230;
                    break;
                case 85:
                    length2 = 42;
                    break;
                case 86:
                    length2 = 17;
                    break;
                case 87:
                    length2 = 203;
                    break;
                case 88:
                    length2 = 33;
                    break;
                case 89:
                    length2 = 200;
                    break;
                case 90:
                    length2 = 1;
                    break;
                case 91:
                    length2 = 71;
                    break;
                case 92:
                    length2 = 193;
                    break;
                case 93:
                    length2 = 140;
                    break;
                case 94:
                    length2 = 198;
                    break;
                case 95:
                    length2 = 104;
                    break;
                case 96:
                    length2 = 51;
                    break;
                case 97:
                    length2 = 2;
                    break;
                case 98:
                    length2 = 241;
                    break;
                case 99:
                    length2 = 143;
                    break;
                case 100:
                    length2 = 213;
                    break;
                case 101:
                    length2 = 190;
                    break;
                case 102:
                    length2 = 110;
                    break;
                case 103:
                    length2 = 192;
                    break;
                case 104:
                    length2 = 70;
                    break;
                case 105:
                    length2 = 255;
                    break;
                case 106:
                    length2 = 149;
                    break;
                case 107:
                    length2 = 22;
                    break;
                case 108:
                    length2 = 0;
                    break;
                case 109:
                    length2 = 159;
                    break;
                case 110:
                    length2 = 28;
                    break;
                case 111:
                    length2 = 187;
                    break;
                case 112:
                    length2 = 174;
                    break;
                case 113:
                    length2 = 13;
                    break;
                case 114:
                    length2 = 55;
                    break;
                case 115:
                    length2 = 10;
                    break;
                case 116:
                    length2 = 16;
                    break;
                case 117:
                    length2 = 40;
                    break;
                case 118:
                    length2 = 221;
                    break;
                case 119:
                    length2 = 82;
                    break;
                case 120:
                    length2 = 134;
                    break;
                case 121:
                    length2 = 83;
                    break;
                case 122:
                    length2 = 93;
                    break;
                case 123:
                    length2 = 247;
                    break;
                case 124:
                    length2 = 144;
                    break;
                case 125:
                    length2 = 168;
                    break;
                case 126:
                    length2 = 138;
                    break;
                case 127:
                    length2 = 96;
                    break;
                case 128:
                    length2 = 106;
                    break;
                case 129:
                    length2 = 9;
                    break;
                case 130:
                    length2 = 58;
                    break;
                case 131:
                    length2 = 7;
                    break;
                case 132:
                    length2 = 152;
                    break;
                case 133:
                    length2 = 64;
                    break;
                case 134:
                    length2 = 131;
                    break;
                case 135:
                    length2 = 121;
                    break;
                case 136:
                    length2 = 233;
                    break;
                case 137:
                    length2 = 35;
                    break;
                case 138:
                    length2 = 20;
                    break;
                case 139:
                    length2 = 195;
                    break;
                case 140:
                    length2 = 197;
                    break;
                case 141:
                    length2 = 34;
                    break;
                case 142:
                    length2 = 25;
                    break;
                case 143:
                    length2 = 26;
                    break;
                case 144:
                    length2 = 73;
                    break;
                case 145:
                    length2 = 215;
                    break;
                case 146:
                    length2 = 48;
                    break;
                case 147:
                    length2 = 235;
                    break;
                case 148:
                    length2 = 119;
                    break;
                case 149:
                    length2 = 205;
                    break;
                case 150:
                    length2 = 214;
                    break;
                case 151:
                    length2 = 50;
                    break;
                case 152:
                    length2 = 164;
                    break;
                case 153:
                    length2 = 217;
                    break;
                case 154:
                    length2 = 29;
                    break;
                case 155:
                    length2 = 196;
                    break;
                case 156:
                    length2 = 148;
                    break;
                case 157:
                    length2 = 43;
                    break;
                case 158:
                    length2 = 125;
                    break;
                case 159:
                    length2 = 151;
                    break;
                case 160:
                    length2 = 102;
                    break;
                case 161:
                    length2 = 126;
                    break;
                case 162:
                    length2 = 6;
                    break;
                case 163:
                    length2 = 63;
                    break;
                case 164:
                    length2 = 12;
                    break;
                case 165:
                    length2 = 163;
                    break;
                case 166:
                    length2 = 74;
                    break;
                case 167:
                    length2 = 72;
                    break;
                case 168:
                    length2 = 123;
                    break;
                case 169:
                    length2 = 208;
                    break;
                case 170:
                    length2 = 122;
                    break;
                case 171:
                    length2 = 98;
                    break;
                case 172:
                    length2 = 5;
                    break;
                case 173:
                    length2 = 118;
                    break;
                case 174:
                    length2 = 32;
                    break;
                case 175:
                    length2 = 240;
                    break;
                case 176:
                    length2 = 66;
                    break;
                case 177:
                    length2 = 47;
                    break;
                case 178:
                    length2 = 222;
                    break;
                case 179:
                    length2 = 114;
                    break;
                case 180:
                    length2 = 95;
                    break;
                case 181:
                    length2 = 237;
                    break;
                case 182:
                    length2 = 19;
                    break;
                case 183:
                    length2 = 178;
                    break;
                case 184:
                    length2 = 81;
                    break;
                case 185:
                    length2 = 69;
                    break;
                case 186:
                    length2 = 212;
                    break;
                case 187:
                    length2 = 207;
                    break;
                case 188:
                    length2 = 30;
                    break;
                case 189:
                    length2 = 113;
                    break;
                case 190:
                    length2 = 57;
                    break;
                case 191:
                    length2 = 108;
                    break;
                case 192:
                    length2 = 27;
                    break;
                case 193:
                    length2 = 160;
                    break;
                case 194:
                    length2 = 11;
                    break;
                case 195:
                    length2 = 238;
                    break;
                case 196:
                    length2 = 167;
                    break;
                case 197:
                    length2 = 54;
                    break;
                case 198:
                    length2 = 52;
                    break;
                case 199:
                    length2 = 236;
                    break;
                case 200:
                    length2 = 88;
                    break;
                case 201:
                    length2 = 253;
                    break;
                case 202:
                    length2 = 162;
                    break;
                case 203:
                    length2 = 228;
                    break;
                case 204:
                    length2 = 226;
                    break;
                case 205:
                    length2 = 46;
                    break;
                case 206:
                    length2 = 90;
                    break;
                case 207:
                    length2 = 135;
                    break;
                case 208:
                    length2 = 146;
                    break;
                case 209:
                    length2 = 186;
                    break;
                case 210:
                    length2 = 65;
                    break;
                case 211:
                    length2 = 173;
                    break;
                case 212:
                    length2 = 61;
                    break;
                case 213:
                    length2 = 202;
                    break;
                case 214:
                    length2 = 31;
                    break;
                case 215:
                    length2 = 132;
                    break;
                case 216:
                    length2 = 234;
                    break;
                case 217:
                    length2 = 91;
                    break;
                case 218:
                    length2 = 129;
                    break;
                case 219:
                    length2 = 77;
                    break;
                case 220:
                    length2 = 180;
                    break;
                case 221:
                    length2 = 4;
                    break;
                case 222:
                    length2 = 128;
                    break;
                case 223:
                    length2 = 79;
                    break;
                case 224:
                    length2 = 179;
                    break;
                case 225:
                    length2 = 156;
                    break;
                case 226:
                    length2 = 150;
                    break;
                case 227:
                    length2 = 18;
                    break;
                case 228:
                    length2 = 244;
                    break;
                case 229:
                    length2 = 84;
                    break;
                case 230:
                    length2 = 157;
                    break;
                case 231:
                    length2 = 111;
                    break;
                case 232:
                    length2 = 172;
                    break;
                case 233:
                    length2 = 36;
                    break;
                case 234:
                    length2 = 185;
                    break;
                case 235:
                    length2 = 245;
                    break;
                case 236:
                    length2 = 75;
                    break;
                case 237:
                    length2 = 109;
                    break;
                case 238:
                    length2 = 103;
                    break;
                case 239:
                    length2 = 37;
                    break;
                case 240:
                    length2 = 211;
                    break;
                case 241:
                    length2 = 165;
                    break;
                case 242:
                    length2 = 166;
                    break;
                case 243:
                    length2 = 14;
                    break;
                case 244:
                    length2 = 139;
                    break;
                case 245:
                    length2 = 15;
                    break;
                case 246:
                    length2 = 24;
                    break;
                case 247:
                    length2 = 189;
                    break;
                case 248:
                    length2 = 105;
                    break;
                case 249:
                    length2 = 124;
                    break;
                case 250:
                    length2 = 177;
                    break;
                case 251:
                    length2 = 176;
                    break;
                case 252:
                    length2 = 254;
                    break;
                case 253:
                    length2 = 130;
                    break;
                case 254:
                    length2 = 133;
                    break;
            }
            int step = length2;
            // The even-position key starts as the low byte of length ^ key minus the seed, kept in
            // 0..255. For example, a low byte of 0x34 and a seed of 0x40 give -12, which is
            // corrected to 244.
            int i2 = (length ^ key) & 255;
            int i3 = i2 - step;
            if (i3 < 0) {
                i3 += 256;
            }
            // The odd-position key uses the second byte instead (mask to 16 bits, then shift right
            // by 8) and subtracts the same seed with the same wrap.
            int i4 = ((length ^ key) & 65535) >>> 8;
            int i5 = i4 - step;
            if (i5 < 0) {
                i5 += 256;
            }
            // Even and odd positions are decoded with separate keys, so the two key streams evolve
            // independently.
            for (int i6 = 0; i6 < chars.length; i6++) {
                if (i6 % 2 == 0) {
                    chars[i6] = (char) (chars[i6] ^ i3);
                    // Rotates the 8-bit key right by three, XORs in the char just decoded and
                    // masks back to 8 bits, so each key depends on every earlier decoded char of
                    // its parity.
                    i3 = (((i3 >>> 3) | (i3 << 5)) ^ chars[i6]) & 255;
                } else {
                    chars[i6] = (char) (chars[i6] ^ i5);
                    i5 = (((i5 >>> 3) | (i5 << 5)) ^ chars[i6]) & 255;
                }
            }
            // Interned and cached so later calls for this slot skip the decode.
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original Throwable is thrown as it is. Callers
        // infer T as an unchecked type, and the RuntimeException return type lets them write throw
        // sneakyThrow(x), so the compiler sees that the path ends.
        throw (T) thrown;
    }

}
