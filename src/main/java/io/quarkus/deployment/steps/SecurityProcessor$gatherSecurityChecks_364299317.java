package io.quarkus.deployment.steps;

public class SecurityProcessor$gatherSecurityChecks_364299317 implements io.quarkus.runtime.StartupTask {
public SecurityProcessor$gatherSecurityChecks_364299317() {
}
public void deploy(io.quarkus.runtime.StartupContext context) {
context.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");
deploy_0(context, new Object[11]);
}
 public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] slots) {
// One recorder in slot 0 makes every check. Each kind of check is created twice and stored under
// two keys: one copy is bound to its interceptor's constructor and the other to its intercept
// method.
slots[(1)]= new java.lang.String[] { "" };
slots[(0)]= new io.quarkus.security.runtime.SecurityCheckRecorder();
context.putValue("proxykey72",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).rolesAllowed((java.lang.String[])slots[(1)]));
slots[(2)]= new java.lang.String[] { "" };
context.putValue("proxykey73",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).rolesAllowed((java.lang.String[])slots[(2)]));
context.putValue("proxykey74",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).permitAll());
context.putValue("proxykey75",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).permitAll());
context.putValue("proxykey76",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).authenticated());
context.putValue("proxykey77",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).authenticated());
context.putValue("proxykey78",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).denyAll());
context.putValue("proxykey79",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).denyAll());
// The builder is a RuntimeValue stored under "proxykey81", and it is read back from the context
// for every addMethod call and for create.
context.putValue("proxykey81",((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).newBuilder());
// An empty parameter-type array together with the name "<init>" binds the check to a constructor
// with no parameters; each "<init>" entry below works the same way.
slots[(3)] = new java.lang.String[] { };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor",
"<init>",
(java.lang.String[])slots[(3)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey76"));
// Parameter types are passed as fully qualified class names, and each intercept method here takes
// a single javax.interceptor.InvocationContext.
slots[(4)]= new java.lang.String[] { "javax.interceptor.InvocationContext" };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor",
"intercept",
(java.lang.String[])slots[(4)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey73"));
// Bindings don't follow the order in which the checks were created. Each call fetches its check by
// key, so the pairing depends only on the key it names.
slots[(5)] = new java.lang.String[] { };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.PermitAllInterceptor",
"<init>",
(java.lang.String[])slots[(5)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey74"));
slots[(6)] = new java.lang.String[] { };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.DenyAllInterceptor",
"<init>",
(java.lang.String[])slots[(6)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey78"));
slots[(7)]= new java.lang.String[] { "javax.interceptor.InvocationContext" };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.PermitAllInterceptor",
"intercept",
(java.lang.String[])slots[(7)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey75"));
slots[(8)]= new java.lang.String[] { "javax.interceptor.InvocationContext" };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.DenyAllInterceptor",
"intercept",
(java.lang.String[])slots[(8)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey79"));
slots[(9)]= new java.lang.String[] { "javax.interceptor.InvocationContext" };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor",
"intercept",
(java.lang.String[])slots[(9)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey77"));
// This is the last binding and create comes right after it, so any new addMethod call belongs
// above the create call.
slots[(10)] = new java.lang.String[] { };
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).addMethod((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"),
"io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor",
"<init>",
(java.lang.String[])slots[(10)],
(io.quarkus.security.runtime.interceptor.check.SecurityCheck)context.getValue("proxykey72"));
((io.quarkus.security.runtime.SecurityCheckRecorder)slots[(0)]).create((io.quarkus.runtime.RuntimeValue)context.getValue("proxykey81"));
}

}
