/** The backend replacement runs TLS in this JVM: keep Conscrypt out of the JVM's security providers. */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.alipay.sdk.app;

import org.robolectric.annotation.ConscryptMode;
