package com.dramenia.consent.ui;

import com.dramenia.consent.FlowState;
import com.Y.M.I.notify.ActionPanel;
import com.dramenia.consent.statistics.EventPlace;
import com.dramenia.consent.statistics.StatisticsService;
import com.lorrabex.info.Deferred2;
import com.lorrabex.info.StringDecoder;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LoginPanel extends JPanel implements Disposable {
  static final Logger LOG;
  final EventRegistry model;
  private final ExecutorService executor = AppExecutorUtil.getAppExecutorService();
  LoginController presenter;
  AuthHandler state;
  private final String accountName;
  
  final Runnable onDone;
  @Nullable
  private final ConsentSession session;

  private static final String[] ENCODED;
  private static final String[] DECODED;

  
  public LoginPanel(@NotNull EventRegistry dataModel, @NotNull Runnable done, DialogContext dialogContext, @NotNull @NlsSafe String accountName, long l) {
    super();
    long l1 = l ^ 0x6776caea04acL;
    long l2 = l ^ 0x3085442f6268L;
    long l3 = l ^ 0x30c72b3d49c9L;
    long l4 = l ^ 0x38ee399543d3L;
    int flag = StateCheck.current();
    if (dataModel == null) reportNull(2); 
    if (done == null) reportNull(3); 
    if (accountName == null) reportNull(4); 
    this.accountName = accountName;
    this.model = dataModel;
    this.onDone = done;
    ConsentSession consentSession;
    Consent consent = dialogContext == DialogContext.SimpleLoginContext ? null : EapConsentDialogs.findConsent(l1);
    consentSession = consent == null ? null : new ConsentSession(consent, l2);
    this.session = consentSession;
    this.model.addCallback(l3, new PanelStateCallback(this));
    setupLayout(l4, dialogContext);
    setBackground(JBColor.background());
    dataModel.addCallback(l3, new PanelRefreshCallback(this));
    if (FlowState.value() != 0) {
      flag++;
      StateCheck.update(flag);
    }
  }

  
  public void dispose() {
    long l = 113831257562578L;
    long l1 = l ^ 0x249cb0fd722L;
    long l2 = l ^ 0x76e3029a527cL;
    long l3 = l ^ 0x76e3029a527cL;
    // reflective call on the shared executor
    try {
      Object[] args = StringDecoder.noArgs();
      Method method = StringDecoder.lookup(-2482826987581291551L, l);
      method.invoke(executor, args);
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    } catch (ReflectiveOperationException e) {
      throw sneakyThrow(e);
    }
    if (isEnabled(state,  l1)) state.stop((int)(l2 >>> 32), (char)((int)(l2 << 32 >>> 48)), (int)(l2 & 0xffff));
    if (isEnabled(presenter,  l1)) presenter.stop((int)(l3 >>> 32), (char)((int)(l3 << 32 >>> 48)), (int)(l3 & 0xffff));
  }

  private void setupLayout(long l, DialogContext dialogContext) {
    long l1 = l ^ 0x34201812d1b4L;
    long l2 = l ^ 0x358d59a87621L;
    long l3 = l ^ 0x25266231ddf1L;
    long l4 = l ^ 0x3a25055f035cL;
    long l5 = l ^ 0x51cdaf5f1678L;
    long l6 = l ^ 0x697a4d4a13abL;
    long l7 = l ^ 0xd7ad3f54fb0L;
    long l8 = l ^ 0x82912a80a1aL;
    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 1.0d;
    gridBagConstraints.insets = JBInsets.emptyInsets();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(createHeader(l1), gridBagConstraints);
    gridBagConstraints.fill = GridBagConstraints.NONE;
    Icon appIcon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
    Icon icon = AllIcons.General.SuccessLogin;
    JLabel iconLabel = new JLabel();
    if (appIcon != null) {
      gridBagConstraints.gridy++;
      gridBagConstraints.insets = JBUI.insetsBottom(24);
      iconLabel.setIcon(appIcon);
      add(iconLabel, gridBagConstraints);
    }
    gridBagConstraints.gridy++;
    gridBagConstraints.insets = JBInsets.emptyInsets();
    String contextTitle = dialogContext.title((int)(l2 >>> 32), this.accountName, (char)((int)(l2 << 32 >>> 48)), (int)(l2 & 0xffff));
    JLabel titleLabel = new JLabel(contextTitle);
    titleLabel.setFont(JBFont.h1());
    add(titleLabel, gridBagConstraints);
    this.model.addListener(l3, loginState -> {
      long l9 = 23103098516123L;
      Icon stateIcon = loginState == LoginState.LOGGED_IN ? icon : appIcon;
      iconLabel.setIcon(stateIcon);
      String title = loginState == LoginState.LOGGED_IN ? IdeBundle.message(decode(469492740 - (char) -4655, -469361670 + -(char) -18077, (int) l9), new Object[]{this.accountName}) : contextTitle;
      titleLabel.setText(title);
    }
    );


    JComponent loginPanel = createLoginPanel(l4);
    JComponent buttonPanel = createButtonPanel((int)(l5 >>> 32), (char)((int)(l5 << 32 >>> 48)), (int)(l5 & 0xffff));
    JComponent settingsPanel = createSettingsPanel(l6);
    CardLayout cardLayout = new CardLayout();
    JPanel jPanel = new JPanel(cardLayout);
    jPanel.setOpaque(false);
    jPanel.add(LoginState.LOGGED_OUT.name(), loginPanel);
    jPanel.add(LoginState.LOGGED_IN.name(), buttonPanel);
    jPanel.add(decode(-1602330750 - -(char) -11131, -1602330750 - -(char) -8963, (int) l), settingsPanel);
    cardLayout.show(jPanel, dialogContext.initialCard((int)(l7 >>> 32), this.model, (char)((int)(l7 << 32 >>> 48)), (int)(l7 & 0xffff)));
    if (dialogContext == DialogContext.ManualLoginContext) {
      this.model.addCallback(l8, new CredentialsListener(this));
    } else {
      ContextSwitcher contextSwitcher = new ContextSwitcher(this, cardLayout, jPanel);
      this.model.addCallback(l8, (ConsentCallback)contextSwitcher);
      this.model.addListener(l3, (ConsentListener)contextSwitcher);
    }

    gridBagConstraints.gridy++;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0d;
    add(jPanel, gridBagConstraints);
  }

  private JComponent createHeader(long l) {
    long l1 = l ^ 0x3c090abadbaeL;
    Box header = Box.createHorizontalBox();
    header.setMinimumSize(new Dimension(0, 75));
    header.setPreferredSize(new Dimension(0, 75));
    header.setOpaque(false);
    ActionLink actionLink = new ActionLink(IdeBundle.message(decode(-1200732270 - 25056, -1200732270 - 23827, (int) l), new Object[0]), e -> {
      long l2 = 26921943072744L;
      long l3 = l2 ^ 0x7db2ec7e7518L;
      long l4 = l2 ^ 0x91825ebf046L;
      if (isEnabled(this.presenter,  l3)) this.presenter.stop((int)(l4 >>> 32), (char)((int)(l4 << 32 >>> 48)), (int)(l4 & 0xffff));

    }
    );


    actionLink.setVisible(false);
    actionLink.setBorder(JBUI.Borders.empty(12));
    actionLink.setAlignmentX(Component.LEFT_ALIGNMENT);
    actionLink.setAlignmentY(Component.TOP_ALIGNMENT);
    this.model.addCallback(l1, new ProcessListener(this, actionLink));
    header.add(actionLink);
    return header;
  }

  private JComponent createButtonPanel(int i, char c, int i1) {
    long l1 = (long) i << 32 | (long) c << 48 >>> 32 | (long) i1 << 48 >>> 48;
    long l2 = l1 ^ 0x51540fd0b7abL;
    long l3 = l1 ^ 0x53e2510cee8dL;
    JPanel jPanel = new JPanel(new GridBagLayout());
    jPanel.setOpaque(false);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 1.0d;
    gridBagConstraints.insets = JBUI.insetsTop(22);
    if (this.session != null) {
      jPanel.add(this.session, gridBagConstraints);
    } else {
      jPanel.add(Box.createVerticalStrut(40), gridBagConstraints);
    }

    gridBagConstraints.gridy++;
    gridBagConstraints.insets = JBUI.insetsTop(26);
    JButton button = ButtonFactory.create(l2, IdeBundle.message(decode(253751520 + 12701, 253751520 + 7826, (int) l1), new Object[0]), e -> {
      long l4 = 0x5c6bd7ed648eL ^ 0x5508d7f9ffd2L;
      finishLogin((int)(l4 >>> 32), (char)((int)(l4 << 32 >>> 48)), (int)(l4 & 0xffff));
    }
    );


    button.setPreferredSize(new JBDimension(121, 38));
    button.setMinimumSize(new JBDimension(121, 38));
    jPanel.add(button, gridBagConstraints);
    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = 1.0d;
    gridBagConstraints.insets = JBInsets.emptyInsets();
    jPanel.add(Box.createGlue(), gridBagConstraints);
    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = 0.0d;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = JBUI.insets(0, 20, 20, 0);
    ActionPanel actionPanel = new ActionPanel(this.model, (int)(l3 >>> 32), (char)((int)(l3 << 32 >>> 48)), (int)(l3 & 0xffff));
    actionPanel.setOpaque(false);
    jPanel.add(actionPanel, gridBagConstraints);
    return jPanel;
  }

  void finishLogin(int i, char c, int i1) {
    long l1 = ((long) i << 32 | (long) c << 48 >>> 32 | (long) i1 << 48 >>> 48) ^ 0x72280895cb59L;
    if (this.session != null) {
      this.session.apply((int)(l1 >>> 32), (char)((int)(l1 << 32 >>> 48)), (int)(l1 & 0xffff));
    }
    this.onDone.run();
  }

  private JComponent createSettingsPanel(long l) {
    long l1 = l ^ 0x69e3edc5b278L;
    long l2 = l ^ 0x61535fe219b1L;
    JPanel jPanel = new JPanel(new GridBagLayout());
    jPanel.setOpaque(false);
    GridBag gridBag = new GridBag().setDefaultAnchor(GridBagConstraints.CENTER).setDefaultFill(GridBagConstraints.BOTH).setDefaultWeightX(1.0d).setDefaultInsets(JBInsets.emptyInsets());
    JEditorPane jEditorPane = new JEditorPane();
    jEditorPane.setEditable(false);
    jEditorPane.setContentType(decode(-315223350 + -(char) -5349, 315223350 + (char) -17147, (int) l));
    jEditorPane.setOpaque(false);
    jEditorPane.addHyperlinkListener(new HyperlinkHandler(this, jEditorPane));
    jEditorPane.setAlignmentX(Component.CENTER_ALIGNMENT);
    
    JBTextField jBTextField = new JBTextField();
    TextFieldDecorator.decorate(jBTextField);
    jBTextField.setAlignmentX(Component.CENTER_ALIGNMENT);
    jBTextField.getEmptyText().setText(IdeBundle.message(decode(-315223350 + -(char) -5342, 315354420 - (char) -3639, (int) l), new Object[0]));
    jBTextField.setOpaque(false);
    jBTextField.addKeyListener(new KeyHandler(this, jBTextField));
    jBTextField.getDocument().addDocumentListener(new DocumentHandler(this, jBTextField));
    JButton button = ButtonFactory.create(l1, IdeBundle.message(decode(-315223350 + -(char) -5343, 315223350 + (char) -13625, (int) l), new Object[0]), e -> 
      submitSettings(jBTextField, 0x10c20395ba82L ^ 0x539eb707d445L)
    );



    button.setPreferredSize(new JBDimension(121, 38));
    button.setMinimumSize(new JBDimension(121, 38));
    this.model.addCallback(l2, new SettingsListener(this, jEditorPane, jBTextField, button));
    this.model.addCallback(l2, new FieldListener(this, jBTextField));
    jPanel.add(jEditorPane, gridBag.nextLine().next().insets(20, 120, 0, 120));
    jPanel.add(jBTextField, gridBag.nextLine().next().insets(22, 150, 0, 150));
    jPanel.add(button, gridBag.nextLine().next().insetTop(25).fillCellNone().weightx(0.0d));
    jPanel.add(Box.createVerticalGlue(), gridBag.nextLine().next().weighty(1.0d));
    return jPanel;
  }

  private void submitSettings(JTextComponent jTextComponent, long l) {
    long l1 = l ^ 0x269218366437L;
    long l2 = l ^ 0x3c089762b964L;
    long l3 = l ^ 0x7ff1a55dc328L;
    if (!isEnabled(this.presenter,  l1)) {
      setStatusText(jTextComponent, IdeBundle.message(decode(-1265480850 - -7953, -1265480850 - 18008, (int) l), new Object[0]), l2);
      return;
    }
    this.presenter.submit((int)(l3 >>> 32), (char)((int)(l3 << 32 >>> 48)), jTextComponent.getText().trim(), (int)(l3 & 0xffff));
    StatisticsService.getInstance().recordSubmit();


  }

  static void setStatusText(JComponent jComponent, @Nls @Nullable String text, long l) {
    String key = decode(602922000 + (char) -2294, -603053070 - -(char) -6761, (int) l);
    String value = text != null ? decode(602922000 + (char) -2299, -602922000 + -(char) -12034, (int) l) : null;
    jComponent.putClientProperty(key, value);
    jComponent.putClientProperty(decode(602922000 + (char) -2300, -602922000 + -(char) -14685, (int) l), text);
  }

  private JComponent createLoginPanel(long l) {
    long l1 = l ^ 0x584f313427b9L;
    long l2 = l ^ 0x320c17f70946L;
    JPanel jPanel = new JPanel(new GridBagLayout());
    jPanel.setOpaque(false);
    GridBag gridBag = new GridBag().setDefaultAnchor(GridBagConstraints.CENTER).setDefaultFill(GridBagConstraints.NONE).setDefaultWeightX(0, 1.0d).setDefaultWeightX(1, 0.0d).setDefaultWeightX(2, 1.0d).setDefaultWeightY(0.0d);
    JComponent accountPanel = createAccountPanel(l1);
    JLabel hintLabel = new JLabel(IdeBundle.message(decode(-1524606240 - 9103, 1524606240 + 13994, (int) l), new Object[0]));
    hintLabel.setForeground(ButtonFactory.HINT_COLOR);
    ActionLink hintLink = new ActionLink(IdeBundle.message(decode(-1524606240 - 9104, 1524606240 + 1554, (int) l), new Object[0]), e -> {
      long l3 = 106683590640015L;
      // the address to open is resolved reflectively off the UI thread
      Object[] args = StringDecoder.args((Runnable) () -> {
        long l4 = 123191116849137L;
        long l5 = l4 ^ 0x65ea016ca099L;
        try {
          Object[] urlArgs = StringDecoder.args(l5);
          Method urlMethod = StringDecoder.lookup(6896728903106279976L, l4);
          String url;
          try {
            url = (String) urlMethod.invoke(null, urlArgs);
          } catch (InvocationTargetException invocationException) {
            Throwable target = invocationException.getTargetException();
            if (target instanceof IOException) {
              throw (IOException) target;
            }
            throw sneakyThrow(target);
          }
          BrowserUtil.browse(url);
        } catch(IOException iOException) {
          LOG.error(decode(-1430104770 - -1564, 1430104770 - 7876, (int) l4), iOException);
        } catch (ReflectiveOperationException reflectiveException) {
          throw sneakyThrow(reflectiveException);
        }
      });
      try {
        Method method = StringDecoder.lookup(124098833676855781L, l3);
        method.invoke(executor, args);
      } catch (InvocationTargetException invocationException) {
        throw sneakyThrow(invocationException.getTargetException());
      } catch (ReflectiveOperationException reflectiveException) {
        throw sneakyThrow(reflectiveException);
      }
    }
    );



    ActionLink footerLink = new ActionLink(IdeBundle.message(decode(-1524606240 - 9097, -1524606240 - 3782, (int) l), new Object[0]), e -> 
      BrowserUtil.browse(decode(1074380790 + 22478, -1074380790 + -(char) -19276, (int) 19968377361262L))
    );



    JLabel progressLabel = new JLabel(IdeBundle.message(decode(-1524606240 - 9098, -1524606240 - 11611, (int) l), new Object[0]), AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
    ActionLink cancelLink = new ActionLink(IdeBundle.message(decode(-1524606240 - 9099, 1524606240 + 8206, (int) l), new Object[0]), e -> {
      long l3 = 49929445547897L;
      long l4 = l3 ^ 0x48a7b6799589L;
      long l5 = l3 ^ 0x3c0d7fec10d7L;
      long l6 = l3 ^ 0x6228a6642e50L;
      if (isEnabled(this.state,  l4)) this.state.stop((int)(l5 >>> 32), (char)((int)(l5 << 32 >>> 48)), (int)(l5 & 0xffff));
      StatisticsService.getInstance().recordCancel();
      this.model.reset(true, null, l6);
    }
    );


    Box progressBox = Box.createHorizontalBox();
    progressBox.add(progressLabel);
    progressBox.add(Box.createHorizontalStrut(5));
    progressBox.add(cancelLink);
    progressBox.setVisible(false);
    this.model.addCallback(l2, new ConfigFlags(this, progressBox));
    Box hintBox = Box.createHorizontalBox();
    hintBox.add(hintLabel);
    hintBox.add(Box.createHorizontalStrut(5));
    hintBox.add(hintLink);
    hintBox.setBorder(JBUI.Borders.empty());
    jPanel.add(Box.createHorizontalGlue(), gridBag.nextLine().next());
    jPanel.add(accountPanel, gridBag.next().insets(JBUI.insetsTop(32)));
    jPanel.add(Box.createHorizontalGlue(), gridBag.next());
    jPanel.add(hintBox, gridBag.nextLine().next().coverLine(3).insetTop(22));
    jPanel.add(progressBox, gridBag.nextLine().next().coverLine(3).insetTop(25));
    jPanel.add(Box.createVerticalGlue(), gridBag.nextLine().next().coverLine(3).weighty(1.0d));
    jPanel.add(footerLink, gridBag.nextLine().next().coverLine(3).insetBottom(16));
    return jPanel;
  }

  private static boolean isEnabled(AccountPredicate accountPredicate, long l) {
    long l1 = l ^ 0x6e18ab8a9d6dL;
    return accountPredicate == null ? false : accountPredicate.isActive((int)(l1 >>> 32), (char)((int)(l1 << 32 >>> 48)), (int)(l1 & 0xffff));
  }

  @NotNull
  private JComponent createAccountPanel(long l) {
    long l1 = l ^ 0x62f394e48536L;
    long l2 = l ^ 0x7743514b4110L;
    JPanel jPanel = new JPanel(new GridBagLayout());
    jPanel.setOpaque(false);
    jPanel.setBorder(JBUI.Borders.empty());
    GridBag gridBag = new GridBag().setDefaultWeightX(1.0d).setDefaultFill(GridBagConstraints.HORIZONTAL).setDefaultPaddingX(0).setDefaultInsets(JBUI.insets(0));
    JButton button = ButtonFactory.create(l1, IdeBundle.message(decode(-1810600980 - 23295, -1810600980 - -624, (int) l), new Object[0]), e -> 
      onAccountSelected(0x2991508c66bdL ^ 0x65205509c38aL, null, e)
    );


    button.setPreferredSize(new JBDimension(230, 38));
    button.setMinimumSize(new JBDimension(230, 38));
    jPanel.add(button, gridBag.nextLine().next());
    loadAccounts(l2, (Consumer<List>)list -> {
      long l3 = 107432213616226L;
      long l4 = l3 ^ 0x28f270b7c241L;
      boolean skip;
      try {
        Object[] args = StringDecoder.noArgs();
        Method method = StringDecoder.lookup(1609688178973735009L, l3);
        skip = (Boolean) method.invoke(list, args);
      } catch (InvocationTargetException invocationException) {
        throw sneakyThrow(invocationException.getTargetException());
      } catch (ReflectiveOperationException reflectiveException) {
        throw sneakyThrow(reflectiveException);
      }
      if (skip) {

        return;
      }
      jPanel.add(createSeparator((int)(l4 >>> 32), (char)((int)(l4 << 32 >>> 48)), (int)(l4 & 0xffff)), gridBag.nextLine().next().insets(5, 0, 5, 0));
      Box accountButtons = Box.createHorizontalBox();
      list.forEach((Consumer<Pair>) pair -> {
        if (accountButtons.getComponentCount() > 0) {
          accountButtons.add(Box.createHorizontalGlue());
        }
        accountButtons.add(createAccountButton((com.jetbrains.Y.Y.t)pair.first, (Image)pair.second));
      }
      );


      jPanel.add(accountButtons, gridBag.nextLine().next());
      revalidate();
    }
    );


    if (jPanel == null) reportNull(5); 
    return jPanel;
  }

  private JComponent createAccountButton(com.jetbrains.Y.Y.t projectRef, Image image) {
    JButton jButton = new JButton();
    Icon imageIcon = image == null ? AllIcons.General.NotificationWarning : new ImageIcon(image);
    jButton.setIcon(imageIcon);
    jButton.setOpaque(false);
    jButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    jButton.setContentAreaFilled(false);
    jButton.setBorderPainted(false);
    jButton.addActionListener(e -> 
      onAccountSelected(0x255eada5b054L ^ 0x69efa8201563L, projectRef, e)
    );

    Dimension preferredSize = jButton.getPreferredSize();
    preferredSize.width = 30;
    jButton.setPreferredSize(preferredSize);
    return jButton;
  }

  private void loadAccounts(long l, Consumer consumer) {
    Deferred2 providers = this.model.providers();
    // loads the entries in the background and hands them to the consumer on the UI thread
    Object[] args = StringDecoder.args((Runnable) () -> {
      try {
        List list = ContainerUtil.map((List)providers.get(5000L, TimeUnit.MILLISECONDS), projectRef -> 
          Pair.create(projectRef, loadIcon((com.jetbrains.Y.Y.t) projectRef, 0x648d85f131bL ^ 0x66bdabcbbd1aL))
        );

        SwingUtilities.invokeLater(() -> {
          long l1 = 121291593408866L;
          Object[] consumerArgs = StringDecoder.args(list);
          try {
            Method consumerMethod = StringDecoder.lookup(-2222586589077636682L, l1);
            consumerMethod.invoke(consumer, consumerArgs);
          } catch (InvocationTargetException invocationException) {
            throw sneakyThrow(invocationException.getTargetException());
          } catch (ReflectiveOperationException reflectiveException) {
            throw sneakyThrow(reflectiveException);
          }
        });
      } catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    });
    try {
      Method method = StringDecoder.lookup(6159797310730550566L, l);
      method.invoke(executor, args);
    } catch (InvocationTargetException invocationException) {
      throw sneakyThrow(invocationException.getTargetException());
    } catch (ReflectiveOperationException reflectiveException) {
      throw sneakyThrow(reflectiveException);
    }


  }

  private static Image loadIcon(com.jetbrains.Y.Y.t projectRef, long l) {
    String iconUrl;
    boolean underDarcula = UIUtil.isUnderDarcula();
    try {
      if (underDarcula) {
        Object[] args = StringDecoder.noArgs();
        Method method = StringDecoder.lookup(-5883716547085405367L, l);
        try {
          iconUrl = (String) method.invoke(projectRef, args);
        } catch (InvocationTargetException invocationException) {
          throw sneakyThrow(invocationException.getTargetException());
        }


      } else {
        Object[] args = StringDecoder.noArgs();
        Method method = StringDecoder.lookup(-5883750650551617096L, l);
        try {
          iconUrl = (String) method.invoke(projectRef, args);
        } catch (InvocationTargetException invocationException) {
          throw sneakyThrow(invocationException.getTargetException());
        }

      }

      return SVGLoader.load(new URL(iconUrl), 1.0f);
    } catch(MalformedURLException malformedURLException) {
      LOG.error(decode(1939180650 - (char) -7749, -1939180650 - -(char) -24994, (int) l), malformedURLException);
    } catch(IOException iOException) {
      LOG.error(decode(1939180650 - (char) -7748, -1939180650 - -(char) -9545, (int) l), iOException);
    } catch (IllegalAccessException accessException) {
      throw sneakyThrow(accessException);
    }
    return null;
  }

  private void onAccountSelected(long l, com.jetbrains.Y.Y.t projectRef, ActionEvent actionEvent) {
    long l1 = l ^ 0x3247e2686795L;
    this.model.login(projectRef, l1);
    String id;
    if (projectRef == null) {
      id = decode(92666490 - 22751, -92666490 - -1484, (int) l);
    } else {
      Object[] args = StringDecoder.noArgs();
      try {
        Method method = StringDecoder.lookup(-6526150083333669213L, l);
        id = (String) method.invoke(projectRef, args);
      } catch (InvocationTargetException invocationException) {
        throw sneakyThrow(invocationException.getTargetException());
      } catch (ReflectiveOperationException reflectiveException) {
        throw sneakyThrow(reflectiveException);
      }
    }
    StatisticsService.getInstance().recordClick(EventPlace.LoginDialog, id, FusInputEvent.from(actionEvent));

  }

  @NotNull
  private static JComponent createSeparator(int i, char c, int i2) {
    long l = (long) i << 32 | (long) c << 48 >>> 32 | (long) i2 << 48 >>> 48;
    SeparatorWithText separatorWithText = new SeparatorWithText();
    separatorWithText.setCaption(IdeBundle.message(decode(-228979290 - 15640, -228979290 + -(char) -32237, (int) l), new Object[0]));
    separatorWithText.setCaptionCentered(true);
    separatorWithText.setFont(JBFont.regular());
    if (separatorWithText == null) reportNull(6); 
    return separatorWithText;
  }

  private void showTooltip(@NotNull @Nls String text, @NotNull JComponent jComponent) {
    if (text == null) reportNull(7); 
    if (jComponent == null) reportNull(8); 
    JPanel jPanel = new JPanel();
    jPanel.add(new JLabel(text));
    jPanel.setBackground(JBColor.background());
    jPanel.setBorder(JBUI.Borders.customLine(JBColor.gray));
    Popup popup = createPopup(jComponent, jPanel);
    popup.show();
    new Alarm((Disposable)this).addRequest(() -> 
      popup.hide()
    , 3000);

  }

  private static Popup createPopup(JComponent owner, JComponent content) {
    Dimension preferredSize = content.getPreferredSize();
    int x = (owner.getSize().width / 2) - (preferredSize.width / 2);
    int y = -(preferredSize.height + 5);
    Point point = new Point(x, y);
    SwingUtilities.convertPointToScreen(point, owner);
    return PopupFactory.getSharedInstance().getPopup(owner, content, point.x, point.y);
  }

  // Reports a null argument or a null return value
  private static void reportNull(int i) {
    long l = 22304106705597L;
    String format;
    switch(i) {
      case 5:
      case 6:
        format = decode(341568420 - 30089, 341568420 - (char) -22948, (int) l);
        break;
      default:
        format = decode(341568420 - 30096, -341568420 - -(char) -21508, (int) l);
        break;
    }
    int size;
    switch(i) {
      case 5:
      case 6:
        size = 2;
        break;
      default:
        size = 3;
        break;
    }
    Object[] args = new Object[size];
    switch(i) {
      case 1:
      case 3:
        args[0] = decode(341568420 - 30091, -341568420 - -(char) -20519, (int) l);
        break;
      case 4:
        args[0] = decode(341568420 - 30092, -341568420 - -(char) -14647, (int) l);
        break;
      case 5:
      case 6:
        args[0] = decode(341568420 - 30085, -341568420 - -(char) -27710, (int) l);
        break;
      case 7:
        args[0] = decode(341568420 - 30086, -341568420 - -(char) -29782, (int) l);
        break;
      case 8:
        args[0] = decode(341568420 - 30087, 341568420 - (char) -17306, (int) l);
        break;
      default:
        args[0] = decode(341568420 - 30090, -341568420 - -(char) -24758, (int) l);
        break;
    }
    switch(i) {
      case 5:
        args[1] = decode(341568420 - 30081, -341568420 - -(char) -9733, (int) l);
        break;
      case 6:
        args[1] = decode(341568420 - 30082, -341568420 - -31630, (int) l);
        break;
      default:
        args[1] = decode(341568420 - 30088, -341568420 - -(char) -32505, (int) l);
        break;
    }
    switch(i) {
      case 5:
      case 6:
        break;
      case 7:
      case 8:
        args[2] = decode(341568420 - 30084, 341568420 - (char) -11913, (int) l);
        break;
      default:
        args[2] = decode(341568420 - 30083, 341568420 - (char) -18491, (int) l);
        break;
    }
    String message = String.format(format, args);
    switch(i) {
      case 5:
      case 6:
        throw new IllegalStateException(message);
    }
    throw new IllegalArgumentException(message);
  }



  // Unpacks the string table
  static  {
    String[] strings = new String[36];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\r';
    int position = -1;
    outer:
    while (true) {
      int key = 29;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        char[] charArray = chunk.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 106;
              break;
            case 1:
              mask = 87;
              break;
            case 2:
              mask = 48;
              break;
            case 3:
              mask = 70;
              break;
            case 4:
              mask = 76;
              break;
            case 5:
              mask = 96;
              break;
            default:
              mask = 23;
              break;
          }
          charArray[index] = (char) (charArray[index] ^ (key ^ mask));
          index++;
        } while (index < charArray.length);
        String value = new String(charArray).intern();
        switch (mode) {
          case 0:
            strings[count++] = value;
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              break;
            }
            break outer;
          default:
            strings[count++] = value;
            if ((position += chunkLength) < packedLength) {
              chunkLength = packed.charAt(position);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            break;
        }
        key = 88;
        position++;
        chunk = packed.substring(position, position + chunkLength);
        mode = 0;
      }
    }
    ENCODED = strings;
    DECODED = new String[36];
    LOG = Logger.getInstance(LoginPanel.class);
  }

  // Decodes an entry of the string table once and caches it
  private static String decode(int i, int i2, int i3) {
    int index = (i ^ i3 ^ 0x4be) & 0xffff;
    if (DECODED[index] == null) {
      char[] charArray = ENCODED[index].toCharArray();
      int seed;
      switch (charArray[0] & 0xff) {
        case 0:
          seed = 225;
          break;
        case 1:
          seed = 211;
          break;
        case 2:
          seed = 68;
          break;
        case 3:
          seed = 32;
          break;
        case 4:
          seed = 140;
          break;
        case 5:
          seed = 163;
          break;
        case 6:
          seed = 157;
          break;
        case 7:
          seed = 127;
          break;
        case 8:
          seed = 177;
          break;
        case 9:
          seed = 202;
          break;
        case 10:
          seed = 218;
          break;
        case 11:
          seed = 12;
          break;
        case 12:
          seed = 15;
          break;
        case 13:
          seed = 102;
          break;
        case 14:
          seed = 132;
          break;
        case 15:
          seed = 77;
          break;
        case 16:
          seed = 217;
          break;
        case 17:
          seed = 22;
          break;
        case 18:
          seed = 238;
          break;
        case 19:
          seed = 63;
          break;
        case 20:
          seed = 51;
          break;
        case 21:
          seed = 203;
          break;
        case 22:
          seed = 106;
          break;
        case 23:
          seed = 143;
          break;
        case 24:
          seed = 212;
          break;
        case 25:
          seed = 44;
          break;
        case 26:
          seed = 113;
          break;
        case 27:
          seed = 178;
          break;
        case 28:
          seed = 103;
          break;
        case 29:
          seed = 111;
          break;
        case 30:
          seed = 37;
          break;
        case 31:
          seed = 58;
          break;
        case 32:
          seed = 180;
          break;
        case 33:
          seed = 214;
          break;
        case 34:
          seed = 66;
          break;
        case 35:
          seed = 250;
          break;
        case 36:
          seed = 231;
          break;
        case 37:
          seed = 128;
          break;
        case 38:
          seed = 14;
          break;
        case 39:
          seed = 92;
          break;
        case 40:
          seed = 5;
          break;
        case 41:
          seed = 153;
          break;
        case 42:
          seed = 251;
          break;
        case 43:
          seed = 3;
          break;
        case 44:
          seed = 194;
          break;
        case 45:
          seed = 16;
          break;
        case 46:
          seed = 188;
          break;
        case 47:
          seed = 36;
          break;
        case 48:
          seed = 204;
          break;
        case 49:
          seed = 72;
          break;
        case 50:
          seed = 24;
          break;
        case 51:
          seed = 7;
          break;
        case 52:
          seed = 184;
          break;
        case 53:
          seed = 100;
          break;
        case 54:
          seed = 98;
          break;
        case 55:
          seed = 249;
          break;
        case 56:
          seed = 75;
          break;
        case 57:
          seed = 82;
          break;
        case 58:
          seed = 87;
          break;
        case 59:
          seed = 197;
          break;
        case 60:
          seed = 196;
          break;
        case 61:
          seed = 242;
          break;
        case 62:
          seed = 164;
          break;
        case 63:
          seed = 165;
          break;
        case 64:
          seed = 205;
          break;
        case 65:
          seed = 160;
          break;
        case 66:
          seed = 235;
          break;
        case 67:
          seed = 156;
          break;
        case 68:
          seed = 142;
          break;
        case 69:
          seed = 252;
          break;
        case 70:
          seed = 80;
          break;
        case 71:
          seed = 201;
          break;
        case 72:
          seed = 247;
          break;
        case 73:
          seed = 208;
          break;
        case 74:
          seed = 232;
          break;
        case 75:
          seed = 57;
          break;
        case 76:
          seed = 123;
          break;
        case 77:
          seed = 108;
          break;
        case 78:
          seed = 189;
          break;
        case 79:
          seed = 133;
          break;
        case 80:
          seed = 154;
          break;
        case 81:
          seed = 31;
          break;
        case 82:
          seed = 21;
          break;
        case 83:
          seed = 101;
          break;
        case 84:
          seed = 115;
          break;
        case 85:
          seed = 64;
          break;
        case 86:
          seed = 255;
          break;
        case 87:
          seed = 144;
          break;
        case 88:
          seed = 169;
          break;
        case 89:
          seed = 174;
          break;
        case 90:
          seed = 8;
          break;
        case 91:
          seed = 28;
          break;
        case 92:
          seed = 52;
          break;
        case 93:
          seed = 195;
          break;
        case 94:
          seed = 190;
          break;
        case 95:
          seed = 170;
          break;
        case 96:
          seed = 73;
          break;
        case 97:
          seed = 186;
          break;
        case 98:
          seed = 43;
          break;
        case 99:
          seed = 42;
          break;
        case 100:
          seed = 171;
          break;
        case 101:
          seed = 246;
          break;
        case 102:
          seed = 88;
          break;
        case 103:
          seed = 158;
          break;
        case 104:
          seed = 117;
          break;
        case 105:
          seed = 109;
          break;
        case 106:
          seed = 99;
          break;
        case 107:
          seed = 213;
          break;
        case 108:
          seed = 95;
          break;
        case 109:
          seed = 187;
          break;
        case 110:
          seed = 2;
          break;
        case 111:
          seed = 41;
          break;
        case 112:
          seed = 54;
          break;
        case 113:
          seed = 79;
          break;
        case 114:
          seed = 18;
          break;
        case 115:
          seed = 181;
          break;
        case 116:
          seed = 90;
          break;
        case 117:
          seed = 148;
          break;
        case 118:
          seed = 192;
          break;
        case 119:
          seed = 173;
          break;
        case 120:
          seed = 134;
          break;
        case 121:
          seed = 227;
          break;
        case 122:
          seed = 175;
          break;
        case 123:
          seed = 74;
          break;
        case 124:
          seed = 110;
          break;
        case 125:
          seed = 220;
          break;
        case 126:
          seed = 193;
          break;
        case 127:
          seed = 141;
          break;
        case 128:
          seed = 135;
          break;
        case 129:
          seed = 9;
          break;
        case 130:
          seed = 56;
          break;
        case 131:
          seed = 219;
          break;
        case 132:
          seed = 0;
          break;
        case 133:
          seed = 67;
          break;
        case 134:
          seed = 85;
          break;
        case 135:
          seed = 254;
          break;
        case 136:
          seed = 50;
          break;
        case 137:
          seed = 206;
          break;
        case 138:
          seed = 130;
          break;
        case 139:
          seed = 248;
          break;
        case 140:
          seed = 241;
          break;
        case 141:
          seed = 136;
          break;
        case 142:
          seed = 215;
          break;
        case 143:
          seed = 17;
          break;
        case 144:
          seed = 176;
          break;
        case 145:
          seed = 34;
          break;
        case 146:
          seed = 166;
          break;
        case 147:
          seed = 53;
          break;
        case 148:
          seed = 245;
          break;
        case 149:
          seed = 89;
          break;
        case 150:
          seed = 210;
          break;
        case 151:
          seed = 29;
          break;
        case 152:
          seed = 183;
          break;
        case 153:
          seed = 159;
          break;
        case 154:
          seed = 93;
          break;
        case 155:
          seed = 145;
          break;
        case 156:
          seed = 226;
          break;
        case 157:
          seed = 234;
          break;
        case 158:
          seed = 216;
          break;
        case 159:
          seed = 10;
          break;
        case 160:
          seed = 81;
          break;
        case 161:
          seed = 107;
          break;
        case 162:
          seed = 83;
          break;
        case 163:
          seed = 49;
          break;
        case 164:
          seed = 96;
          break;
        case 165:
          seed = 48;
          break;
        case 166:
          seed = 70;
          break;
        case 167:
          seed = 71;
          break;
        case 168:
          seed = 236;
          break;
        case 169:
          seed = 114;
          break;
        case 170:
          seed = 228;
          break;
        case 171:
          seed = 38;
          break;
        case 172:
          seed = 239;
          break;
        case 173:
          seed = 35;
          break;
        case 174:
          seed = 209;
          break;
        case 175:
          seed = 207;
          break;
        case 176:
          seed = 65;
          break;
        case 177:
          seed = 138;
          break;
        case 178:
          seed = 222;
          break;
        case 179:
          seed = 199;
          break;
        case 180:
          seed = 198;
          break;
        case 181:
          seed = 200;
          break;
        case 182:
          seed = 26;
          break;
        case 183:
          seed = 69;
          break;
        case 184:
          seed = 230;
          break;
        case 185:
          seed = 185;
          break;
        case 186:
          seed = 149;
          break;
        case 187:
          seed = 221;
          break;
        case 188:
          seed = 119;
          break;
        case 189:
          seed = 55;
          break;
        case 190:
          seed = 33;
          break;
        case 191:
          seed = 97;
          break;
        case 192:
          seed = 30;
          break;
        case 193:
          seed = 146;
          break;
        case 194:
          seed = 120;
          break;
        case 195:
          seed = 240;
          break;
        case 196:
          seed = 229;
          break;
        case 197:
          seed = 182;
          break;
        case 198:
          seed = 224;
          break;
        case 199:
          seed = 243;
          break;
        case 200:
          seed = 19;
          break;
        case 201:
          seed = 11;
          break;
        case 202:
          seed = 244;
          break;
        case 203:
          seed = 78;
          break;
        case 204:
          seed = 162;
          break;
        case 205:
          seed = 91;
          break;
        case 206:
          seed = 39;
          break;
        case 207:
          seed = 6;
          break;
        case 208:
          seed = 20;
          break;
        case 209:
          seed = 47;
          break;
        case 210:
          seed = 131;
          break;
        case 211:
          seed = 1;
          break;
        case 212:
          seed = 223;
          break;
        case 213:
          seed = 172;
          break;
        case 214:
          seed = 46;
          break;
        case 215:
          seed = 118;
          break;
        case 216:
          seed = 59;
          break;
        case 217:
          seed = 147;
          break;
        case 218:
          seed = 191;
          break;
        case 219:
          seed = 40;
          break;
        case 220:
          seed = 155;
          break;
        case 221:
          seed = 104;
          break;
        case 222:
          seed = 237;
          break;
        case 223:
          seed = 161;
          break;
        case 224:
          seed = 94;
          break;
        case 225:
          seed = 23;
          break;
        case 226:
          seed = 116;
          break;
        case 227:
          seed = 126;
          break;
        case 228:
          seed = 4;
          break;
        case 229:
          seed = 13;
          break;
        case 230:
          seed = 179;
          break;
        case 231:
          seed = 167;
          break;
        case 232:
          seed = 168;
          break;
        case 233:
          seed = 112;
          break;
        case 234:
          seed = 27;
          break;
        case 235:
          seed = 137;
          break;
        case 236:
          seed = 253;
          break;
        case 237:
          seed = 129;
          break;
        case 238:
          seed = 76;
          break;
        case 239:
          seed = 124;
          break;
        case 240:
          seed = 150;
          break;
        case 241:
          seed = 105;
          break;
        case 242:
          seed = 233;
          break;
        case 243:
          seed = 84;
          break;
        case 244:
          seed = 86;
          break;
        case 245:
          seed = 62;
          break;
        case 246:
          seed = 122;
          break;
        case 247:
          seed = 139;
          break;
        case 248:
          seed = 61;
          break;
        case 249:
          seed = 45;
          break;
        case 250:
          seed = 121;
          break;
        case 251:
          seed = 152;
          break;
        case 252:
          seed = 25;
          break;
        case 253:
          seed = 125;
          break;
        case 254:
          seed = 151;
          break;
        default:
          seed = 60;
          break;
      }

      int mixed = i2 ^ i3;
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < charArray.length; position++) {
        char c = charArray[position];
        if (position % 2 == 0) {
          charArray[position] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[position]) & 0xff;
        } else {
          charArray[position] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[position]) & 0xff;
        }
      }
      DECODED[index] = new String(charArray).intern();
    }
    return DECODED[index];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
}
