/*
 * Runs a licensing check for a set of license items and then drives the project's user interface
 * from the outcome. The constructor stores the owner, key, items and callbacks, and the base class
 * is given a ProjectLicenseHolder and the session manager. startJob builds one watcher plus one
 * ItemTask per item, evaluates the results of a runtime-resolved static call and then chooses one
 * of two paths. On the success path the task completes and may offer feedback. On the other path
 * it schedules another check and shows a result, a timeout or a failure once the project future is
 * ready. startChecks, stopChecks and awaitDispose pass state to the two project callbacks on the
 * application's event thread, and closeResources closes every node of every watcher. Some strings
 * used here are produced at runtime by the static initializer and the method d.
 */
package com.lorrabex.info;

import com.lorrabex.core.model.ItemInfo;
import com.lorrabex.info.api.BuildInfoProvider;
import com.lorrabex.info.api.CheckMode;
import com.lorrabex.info.api.ConfigNode;
import com.lorrabex.info.api.DialogHandler;
import com.lorrabex.info.api.Failure;
import com.lorrabex.info.api.Item;
import com.lorrabex.info.api.items.LicenseItem;
import com.lorrabex.info.api.items.LicenseKeyHolder;
import com.Y.M.I.notify.ErrorDialogs;
import com.Y.M.I.notify.ItemModel;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.ui.LicensingFacade;
import com.intellij.util.SmartList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicensingStartupTask extends StartupTaskBase {
    /**
     * Filled once by the static initializer, with one slot for each of the nine string indexes; d
     * reads the raw value from here.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache with the same nine slots; a null slot means d has not yet produced that
     * index.
     */
    private static final String[] decryptedStrings;
    private final Item owner;
    /**
     * Never null, because the constructor falls back to the construction time when the caller
     * passes null.
     */
    final Date creationDate;
    private final int sequence;
    private final String key;
    private final Collection<LicenseItem> items;
    private final String title;
    /**
     * Read without blocking for long: notifyProjects waits at most 10 ms, and awaitDispose reads
     * it only once it is done and not cancelled.
     */
    private final Future<? extends Project> projectFuture;
    private final BiConsumer<? super Project, Boolean> projectConsumer;
    /**
     * Receives the project and a LicensingFacade, but only when the awaitDispose result actually
     * is one.
     */
    private final BiConsumer<? super Project, ? super LicensingFacade> licenseConsumer;
    private final DialogHandler licenseInfo;
    /**
     * Volatile because closeResources may clear it on a different thread from the one calling
     * isStarted; it is set to true during construction.
     */
    private volatile boolean started;

    @SuppressWarnings("unchecked")
    public LicensingStartupTask(final Item owner, final Date creationDate, final int sequence,
                                final String key,
                                final Collection<LicenseItem> items,
                                final SessionManager sessionManager,
                                final String title,
                                final Future<? extends Project> projectFuture,
                                final BiConsumer<? super Project, Boolean> projectConsumer,
                                final BiConsumer<? super Project, ? super LicensingFacade> licenseConsumer) {
        // The base class receives its own holder, built from the same key and owner that this
        // class keeps.
        super(new ProjectLicenseHolder(key, owner), sessionManager);
        // Serves as the second argument to MethodTable.resolve below and, XORed with a constant,
        // as the first argument of LicenseKeyHolder.
        final long methodKey = 88722354473944L;
        this.started = true;
        this.owner = owner;
        // A null date is replaced by the current time, so creationDate can be read later without a
        // null check.
        this.creationDate = ((creationDate != null) ? creationDate : new Date());
        this.sequence = sequence;
        this.key = key;
        this.title = title;
        // the item collection is passed through a static method resolved at runtime
        this.items = (Collection<LicenseItem>) invoke(MethodTable.resolve(858376266613627927L, methodKey), null,
                MethodTable.args(items));
        this.projectFuture = projectFuture;
        // Built once and returned unchanged by each getDialogHandler call.
        this.licenseInfo = new ErrorDialogs(new LicenseKeyHolder(methodKey ^ 0x6fae8deaa38dL, owner.getCode()));
        this.projectConsumer = projectConsumer;
        this.licenseConsumer = licenseConsumer;
    }

    @Override
    protected boolean isStarted() {
        return this.started;
    }

    @Override
    public DialogHandler getDialogHandler() {
        return this.licenseInfo;
    }

    @Override
    protected BuildInfoProvider createController() {
        // The sequence is passed both as an int and as its decimal text, so a sequence of 7 gives
        // 7 and "7", and this task is passed twice in two roles.
        return new ProjectController(this, this.owner, this.sequence, String.valueOf(this.sequence), this.title,
                this);
    }

    @NotNull
    @Override
    protected ItemModel createSession(final Item item, final CheckMode mode,
                                      @Nullable final String sessionGroup) {
        // Each session shares this task's license key, whatever item, mode and group it is created
        // for.
        return new ProjectSession(this, this.key, item, mode, sessionGroup);
    }

    @NotNull
    @Override
    public Job startJob(@NotNull final CheckMode checkMode) {
        final long methodKey = 45471388413611L;
        // The watcher must exist before the tasks and the evaluation, because the finally block
        // reads its info and its key.
        this.watcher = new TaskWatcher(this, this.getTask());
        // One ItemTask per license item, so an empty collection leaves only the watcher.
        for (final LicenseItem item : this.items) {
            this.tasks.add(new ItemTask(this, item, this.title));
        }
        try {
            // The evaluation sits in finally, so it still runs when verify throws. The exception
            // then propagates once the block ends, and the return statement is not reached.
            checkMode.verify();
        } finally {
            // the check results come from a static method resolved at runtime
            final List<?> results = (List<?>) invoke(MethodTable.resolve(3352516380074954743L, methodKey), null,
                    MethodTable.noArgs());
            // The raw list comes from a runtime-resolved static method with no arguments, and
            // evaluate turns it into one CheckResult.
            final CheckResult result = this.evaluate(results);
            // Collects the tasks that report errors. An empty result, together with a valid check,
            // selects the success path below.
            final Collection<ItemTask> errorTasks = this.findTasks(true, null);
            // Set before either path is taken, so anything reading resultReady sees true even
            // while the UI work is still queued.
            this.resultReady = true;
            final ItemInfo info = this.watcher.getInfo();
            // Records are stored only for a confirmed result with watcher info, and they carry the
            // time of the check, not creationDate.
            if (result == CheckResult.CONFIRMED && info != null) {
                LicenseChecks.record(this.watcher.getKey(), info, new Date());
            }
            // Success needs both a valid result and no error tasks; a valid result with any error
            // task goes to the other path.
            if (result.isValid() && errorTasks.isEmpty()) {
                this.complete(CheckMode.COMPLETED);
                // The lambda runs only once the project future gives an Application, after
                // complete has already been called.
                ApplicationRunner.runWhenReady(this.projectFuture, application -> {
                    final long flagKey = 53335507773913L;
                    try {
                        // All three conditions must hold before feedback is offered: a flag
                        // derived by XOR from flagKey, an enabled config and a true second element
                        // in the pair returned by getConsents.
                        if (this.hasFlag(flagKey ^ 0x4001c0ac43c0L) && this.getConfig().isEnabled()
                                && ConsentOptions.getInstance()
                                        .getConsents(ConsentOptions.condEAPFeedbackConsent())
                                        .getSecond()) {
                            // The feedback UI is queued with NON_MODAL, so it does not appear over
                            // a modal dialog.
                            application.invokeLater(() -> this.showFeedback(true), ModalityState.NON_MODAL);
                        }
                    } finally {
                        // In finally so that disposal is awaited even if the flag, config or
                        // consent check throws.
                        this.awaitDispose();
                    }
                });
            } else {
                // A retry is scheduled before any UI is shown. Each failed or partial run
                // therefore queues one more check with 900000 as the delay.
                LicenseChecks.schedule(900000L, this);
                ApplicationRunner.runWhenReady(this.projectFuture, application -> {
                    final long flagKey = 138834484695060L;
                    // A timeout takes its own handler and skips both completion and the result
                    // display.
                    if (result == CheckResult.TIMEOUT) {
                        this.handleTimeout(application);
                        return;
                    }
                    // shouldComplete may still accept a result that failed the success test, in
                    // which case no result is shown.
                    if (this.shouldComplete(result, errorTasks)) {
                        this.complete(CheckMode.COMPLETED);
                        return;
                    }
                    Item item = null;
                    // An item is picked only for a valid result whose watcher info is a partial
                    // BuildInfoRecord; otherwise item stays null.
                    if (result.isValid() && info instanceof BuildInfoRecord && ((BuildInfoRecord) info).isPartial()) {
                        // the first task without its own info provides the item
                        for (final ItemTask itemTask : errorTasks) {
                            if (itemTask.getInfo() != null) {
                                continue;
                            }
                            item = itemTask.getItem();
                            break;
                        }
                    }
                    final com.jetbrains.Y.Y.c<?> certificateBundle;
                    // A failure bundle is built only for an invalid result with the second derived
                    // flag set. The failure text comes from d, together with this task's key.
                    if (!result.isValid() && this.hasFlag(flagKey ^ 0xec70f767a0dL)) {
                        certificateBundle = new com.jetbrains.Y.Y.c<>(null,
                                Failure.of(d(333179940 - (char) -17522, 333179940 - (char) -30829, (int) flagKey),
                                        this.key));
                    } else {
                        certificateBundle = null;
                    }
                    // showResult gets a null item and a null bundle when neither case above
                    // applies.
                    this.showResult(application, item, certificateBundle);
                });
            }
        }
        // Returns a deferred that is already completed with null, so callers cannot wait on it for
        // the queued UI work above.
        return CompletableDeferredKt.CompletableDeferred(null);
    }

    @Override
    protected final void stopChecks() {
        // Stopping only tells the project callback false; it neither closes resources nor clears
        // started.
        this.notifyProjects(false);
    }

    @Override
    protected final void startChecks() {
        this.notifyProjects(true);
    }

    /**
     * Passes b to projectConsumer on the event thread if the project is ready and still alive.
     */
    private void notifyProjects(final boolean b) {
        try {
            // Waits at most 10 ms. A project that is not ready yet causes a timeout that the catch
            // below swallows, so the notice is dropped and not retried.
            final Project project = this.projectFuture.get(10L, TimeUnit.MILLISECONDS);
            if (project == null) {
                return;
            }
            if (!project.isDisposed()) {
                final Application instance = ApplicationManager.getApplication();
                // Without a running Application there is no event thread to post to, so the notice
                // is dropped.
                if (instance == null) {
                    return;
                }
                instance.invokeLater(() -> {
                    // The project may be disposed between posting and running, so disposal is
                    // checked again on the event thread.
                    if (!project.isDisposed()) {
                        this.projectConsumer.accept(project, b);
                    }
                }, ModalityState.NON_MODAL);
            }
        } catch (Throwable ignored) {
        }
    }

    @NotNull
    @Override
    public CompletableFuture<?> awaitDispose() {
        // The base future is always created. When the project future is not usable, that future is
        // returned unchanged.
        final CompletableFuture<?> awaitDispose = super.awaitDispose();
        // A cancelled or unfinished project future cannot give a project without blocking or
        // throwing, so no licensing callback is attached then.
        if (this.projectFuture.isDone() && !this.projectFuture.isCancelled()) {
            // Returns a new dependent future that yields the same value as the base one, so
            // callers see an unchanged result.
            return awaitDispose.thenApply(obj -> {
                // Only LicensingFacade values reach licenseConsumer; any other value, null
                // included, passes through silently.
                if (obj instanceof LicensingFacade) {
                    try {
                        final Project project = this.projectFuture.get();
                        final Application instance = ApplicationManager.getApplication();
                        // ModalityState.any() lets the callback run even while a modal dialog is
                        // open.
                        instance.invokeLater(() -> this.licenseConsumer.accept(project, (LicensingFacade) obj),
                                ModalityState.any());
                    } catch (Throwable ignored) {
                    }
                }
                return obj;
            });
        }
        return awaitDispose;
    }

    @Override
    protected void closeResources() {
        try {
            // Cleared first, so isStarted reports false while the nodes below are being closed.
            this.started = false;
            this.statusHolder.set(null);
            // The watcher and all item tasks are gathered into one list so that a single loop
            // closes every node. The watcher is skipped when startJob never ran.
            final SmartList<TaskWatcher> list = new SmartList<>();
            if (this.watcher != null) {
                list.add(this.watcher);
            }
            list.addAll(this.tasks);
            for (final TaskWatcher taskWatcher : list) {
                // Each node is cast to ConfigNode, so a node of any other type throws
                // ClassCastException. Any nodes after it are left open, but the finally still
                // runs.
                for (final Object itemNode : taskWatcher.getNodes()) {
                    ((ConfigNode) itemNode).close();
                }
            }
        } finally {
            // In finally so that the base class releases its resources even when closing a node
            // fails.
            super.closeResources();
        }
    }

    /**
     * Calls a reflected method, a static one when target is null. The exception it threw is
     * unwrapped and rethrown as is, so callers see the real cause and not
     * InvocationTargetException.
     */
    private static Object invoke(final Method method, final Object target, final Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the cause itself, which may be a checked exception, without declaring it.
            throw sneakyThrow(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    //++++++++++++++++++++++++ encrypted string section ++++++++++++++++++++++++++++
    static {
        // Nine slots, matching decryptedStrings. count moves forward by one for each segment
        // decoded across both passes.
        final String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Sets the length of the first segment. Each later length is read from the character just
        // after the previous segment.
        int segmentLength = 26;
        int position = -1;
        // Each character is XORed with xorKey ^ mask, where the mask cycles through seven values
        // by position within the segment.
        int xorKey = 89;
        boolean secondPart = false;
        while (true) {
            // The pre-increment moves past the length character, which is why position starts at
            // -1.
            position++;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // the first character is always decoded, even for an empty segment
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal decoded strings share one instance.
            strings[count++] = new String(chars).intern();
            // While data remains, the next character gives the length of the next segment and
            // decoding continues in this pass.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // The second pass ends the loop; the first pass switches to the second data with its
            // own start length and key.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = 18;
            position = -1;
            xorKey = 47;
        }
        encryptedStrings = strings;
        decryptedStrings = new String[9];
    }

    /**
     * Returns the string at a computed index, decoding it on first use and caching it in
     * decryptedStrings.
     */
    private static String d(final int n, final int n2, final int n3) {
        // The index comes from XORing n and n3 with a constant, keeping only the low 16 bits.
        final int n4 = (n ^ n3 ^ 0xFFFFA082) & 0xFFFF;
        if (LicensingStartupTask.decryptedStrings[n4] == null) {
            final char[] array = LicensingStartupTask.encryptedStrings[n4].toCharArray();
            // A fixed lookup on the low byte of the stored first character gives an offset that is
            // subtracted from both key bytes below.
            final int n5 = switch (array[0] & 0xFF) {
                case 0 -> 130;
                case 1 -> 59;
                case 2 -> 214;
                case 3 -> 51;
                case 4 -> 38;
                case 5 -> 0;
                case 6 -> 82;
                case 7 -> 221;
                case 8 -> 98;
                case 9 -> 140;
                case 10 -> 16;
                case 11 -> 75;
                case 12 -> 102;
                case 13 -> 212;
                case 14 -> 45;
                case 15 -> 60;
                case 16 -> 171;
                case 17 -> 97;
                case 18 -> 196;
                case 19 -> 104;
                case 20 -> 166;
                case 21 -> 143;
                case 22 -> 92;
                case 23 -> 43;
                case 24 -> 90;
                case 25 -> 209;
                case 26 -> 44;
                case 27 -> 169;
                case 28 -> 251;
                case 29 -> 132;
                case 30 -> 135;
                case 31 -> 33;
                case 32 -> 31;
                case 33 -> 30;
                case 34 -> 249;
                case 35 -> 24;
                case 36 -> 204;
                case 37 -> 235;
                case 38 -> 225;
                case 39 -> 94;
                case 40 -> 96;
                case 41 -> 93;
                case 42 -> 161;
                case 43 -> 47;
                case 44 -> 39;
                case 45 -> 250;
                case 46 -> 4;
                case 47 -> 78;
                case 48 -> 125;
                case 49 -> 126;
                case 50 -> 246;
                case 51 -> 111;
                case 52 -> 141;
                case 53 -> 255;
                case 54 -> 1;
                case 55 -> 226;
                case 56 -> 175;
                case 57 -> 133;
                case 58 -> 117;
                case 59 -> 247;
                case 60 -> 218;
                case 61 -> 10;
                case 62 -> 100;
                case 63 -> 174;
                case 64 -> 238;
                case 65 -> 66;
                case 66 -> 242;
                case 67 -> 148;
                case 68 -> 32;
                case 69 -> 113;
                case 70 -> 164;
                case 71 -> 157;
                case 72 -> 253;
                case 73 -> 48;
                case 74 -> 106;
                case 75 -> 210;
                case 76 -> 201;
                case 77 -> 65;
                case 78 -> 173;
                case 79 -> 200;
                case 80 -> 121;
                case 81 -> 162;
                case 82 -> 46;
                case 83 -> 50;
                case 84 -> 79;
                case 85 -> 85;
                case 86 -> 188;
                case 87 -> 183;
                case 88 -> 220;
                case 89 -> 208;
                case 90 -> 155;
                case 91 -> 122;
                case 92 -> 241;
                case 93 -> 19;
                case 94 -> 139;
                case 95 -> 144;
                case 96 -> 2;
                case 97 -> 145;
                case 98 -> 67;
                case 99 -> 243;
                case 100 -> 87;
                case 101 -> 129;
                case 102 -> 124;
                case 103 -> 20;
                case 104 -> 13;
                case 105 -> 115;
                case 106 -> 40;
                case 107 -> 160;
                case 108 -> 191;
                case 109 -> 21;
                case 110 -> 207;
                case 111 -> 165;
                case 112 -> 168;
                case 113 -> 176;
                case 114 -> 64;
                case 115 -> 73;
                case 116 -> 120;
                case 117 -> 149;
                case 118 -> 54;
                case 119 -> 26;
                case 120 -> 202;
                case 121 -> 58;
                case 122 -> 14;
                case 123 -> 244;
                case 124 -> 154;
                case 125 -> 158;
                case 126 -> 62;
                case 127 -> 34;
                case 128 -> 72;
                case 129 -> 223;
                case 130 -> 123;
                case 131 -> 245;
                case 132 -> 61;
                case 133 -> 42;
                case 134 -> 252;
                case 135 -> 11;
                case 136 -> 184;
                case 137 -> 147;
                case 138 -> 108;
                case 139 -> 131;
                case 140 -> 150;
                case 141 -> 22;
                case 142 -> 12;
                case 143 -> 70;
                case 144 -> 80;
                case 145 -> 23;
                case 146 -> 186;
                case 147 -> 178;
                case 148 -> 172;
                case 149 -> 103;
                case 150 -> 138;
                case 151 -> 231;
                case 152 -> 3;
                case 153 -> 203;
                case 154 -> 74;
                case 155 -> 101;
                case 156 -> 5;
                case 157 -> 234;
                case 158 -> 41;
                case 159 -> 77;
                case 160 -> 206;
                case 161 -> 198;
                case 162 -> 105;
                case 163 -> 110;
                case 164 -> 36;
                case 165 -> 7;
                case 166 -> 197;
                case 167 -> 227;
                case 168 -> 156;
                case 169 -> 69;
                case 170 -> 199;
                case 171 -> 91;
                case 172 -> 228;
                case 173 -> 146;
                case 174 -> 180;
                case 175 -> 163;
                case 176 -> 217;
                case 177 -> 232;
                case 178 -> 213;
                case 179 -> 187;
                case 180 -> 84;
                case 181 -> 63;
                case 182 -> 190;
                case 183 -> 68;
                case 184 -> 182;
                case 185 -> 88;
                case 186 -> 116;
                case 187 -> 239;
                case 188 -> 254;
                case 189 -> 86;
                case 190 -> 215;
                case 191 -> 71;
                case 192 -> 127;
                case 193 -> 236;
                case 194 -> 17;
                case 195 -> 28;
                case 196 -> 240;
                case 197 -> 181;
                case 198 -> 222;
                case 199 -> 57;
                case 200 -> 95;
                case 201 -> 216;
                case 202 -> 152;
                case 203 -> 134;
                case 204 -> 233;
                case 205 -> 35;
                case 206 -> 81;
                case 207 -> 25;
                case 208 -> 89;
                case 209 -> 151;
                case 210 -> 179;
                case 211 -> 29;
                case 212 -> 119;
                case 213 -> 15;
                case 214 -> 107;
                case 215 -> 128;
                case 216 -> 18;
                case 217 -> 248;
                case 218 -> 142;
                case 219 -> 6;
                case 220 -> 55;
                case 221 -> 193;
                case 222 -> 205;
                case 223 -> 56;
                case 224 -> 52;
                case 225 -> 195;
                case 226 -> 27;
                case 227 -> 137;
                case 228 -> 9;
                case 229 -> 185;
                case 230 -> 83;
                case 231 -> 8;
                case 232 -> 136;
                case 233 -> 118;
                case 234 -> 189;
                case 235 -> 159;
                case 236 -> 109;
                case 237 -> 167;
                case 238 -> 219;
                case 239 -> 53;
                case 240 -> 192;
                case 241 -> 224;
                case 242 -> 99;
                case 243 -> 194;
                case 244 -> 170;
                case 245 -> 229;
                case 246 -> 237;
                case 247 -> 153;
                case 248 -> 49;
                case 249 -> 112;
                case 250 -> 230;
                case 251 -> 211;
                case 252 -> 76;
                case 253 -> 37;
                case 254 -> 114;
                default -> 177;
            };
            // n2 ^ n3 supplies the two starting key bytes: the low byte for even positions and the
            // next byte for odd positions.
            final int n6 = n2 ^ n3;
            final int n7 = n5;
            int i = (n6 & 0xFF) - n7;
            // Wraps the difference into 0 to 255; a low byte of 10 minus an offset of 30 gives
            // -20, which becomes 236.
            if (i < 0) {
                i += 256;
            }
            int n8 = ((n6 & 0xFFFF) >>> 8) - n7;
            if (n8 < 0) {
                n8 += 256;
            }
            // Even and odd positions each use their own rolling key byte. After each XOR, that
            // byte is rotated right by 3 within 8 bits and mixed with the character just decoded.
            for (int n9 = 0; n9 < array.length; ++n9) {
                if (n9 % 2 == 0) {
                    final char[] array2 = array;
                    final int n10 = n9;
                    array2[n10] ^= (char)i;
                    // The rotation keeps 8 bits; for example 1 becomes 0 | 32 = 32.
                    i = (i >>> 3 | i << 5 & 0xFF);
                    i ^= array[n9];
                    i &= 0xFF;
                }
                else {
                    final char[] array3 = array;
                    final int n11 = n9;
                    array3[n11] ^= (char)n8;
                    n8 = (n8 >>> 3 | n8 << 5 & 0xFF);
                    n8 ^= array[n9];
                    n8 &= 0xFF;
                }
            }
            // Caching means each index is decoded at most once per slot, and later calls return
            // the stored string.
            LicensingStartupTask.decryptedStrings[n4] = new String(array).intern();
        }
        return LicensingStartupTask.decryptedStrings[n4];
    }
    //++++++++++++++++++++++++++ END +++++++++++++++++++++++++++++++++++++++++++++++++++++
}
